/*
 * Turns a store's saved configuration into a StoreSettingsJSON tree for export.
 * objectOfStoreSettingsWithStore is the entry point: it calls the four generate/get helpers, each
 * of which reads the store on its own, and bundles their results with the current settings
 * version. Products carry their containers and program lists, the time schedule comes from the
 * store's default schedule, general settings copy StoreSettings values, and monitoring devices are
 * looked up through Realm DAOs. The string constants name JSON fields, and
 * StoreSettingsRestorerFactory reads some of them back when restoring.
 */
package com.bridabex.subtemp.loadconfiguration.settings

import com.bridabex.subtemp.database.manager.ProductManager
import com.bridabex.subtemp.model.settingsjson.ContainersConfigJSON
import com.bridabex.subtemp.model.settingsjson.GeneralSettingsJSON
import com.bridabex.subtemp.model.settingsjson.ProductJSON
import com.bridabex.subtemp.model.settingsjson.ProgramsConfigJSON
import com.bridabex.subtemp.model.settingsjson.StoreSettingsJSON
import com.bridabex.subtemp.model.settingsjson.TimeIntervalJSON
import com.bridabex.subtemp.model.settingsjson.TimeScheduleJSON
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.daos.MonitoringDeviceDAO
import com.bridabex.subtemp.realm.daos.ProductDAO
import com.bridabex.subtemp.realm.manager.TimeScheduleManager
import com.bridabex.subtemp.realm.pojos.ProgramItem
import com.bridabex.subtemp.realm.pojos.Store
import com.bridabex.subtemp.realm.pojos.StoreSettings
import com.bridabex.subtemp.utilities.SharedDateFormatter

import io.realm.RealmList

/**
 * Apart from the constants below, the object holds no state, so the helpers can be called in any
 * order.
 */
object SettingsExporter {
    /**
     * Every StoreSettingsJSON built by objectOfStoreSettingsWithStore carries this version number.
     */
    @JvmField var SETTINGS_CURRENT_VERSION = 4
    /**
     * The field-name strings start here. StoreSettingsRestorerFactory looks up PRODUCTS,
     * EQUIPMENT_MONITORING_SETTINGS and TIME_SCHEDULE by these values. Because they are declared
     * var, any reassignment changes which keys are read at runtime.
     */
    @JvmField var SETTINGS_VERSION = "settingsVersion"
    @JvmField var TIME_SCHEDULE = "timeSchedule"
    @JvmField var TIME_SCHEDULE_KEY = "key"
    @JvmField var TIME_INTERVALS = "intervals"
    @JvmField var TIME_INTERVAL_KEY = "key"
    @JvmField var TIME_INTERVAL_START_TIME = "startTime"
    @JvmField var TIME_INTERVAL_END_TIME = "endTime"
    @JvmField var TIME_INTERVAL_TITLE = "title"
    @JvmField var TIME_INTERVAL_TIMETALIAS = "timeAlias"
    @JvmField var TIME_INTERVAL_ORDER = "order"
    @JvmField var TIME_INTERVAL_ENABLED = "enabled"
    @JvmField var PRODUCTS = "products"
    @JvmField var PRODUCT_KEY = "key"
    @JvmField var PRODUCT_NB_OF_CONTAINERS = "nbOfContainers"
    @JvmField var PROGRAMS_CONFIG = "programsConfig"
    @JvmField var PROGRAM_KEY = "programKey"
    @JvmField var CONTAINERS_CONFIG = "containersConfig"
    @JvmField var CONTAINER_KEY = "containerKey"
    @JvmField var CONTAINER_NAME = "containerName"
    @JvmField var ENABLED_PROGRAMS = "enabledPrograms"
    @JvmField var DISABLED_PROGRAMS = "disabledPrograms"
    @JvmField var GENERAL_SETTINGS = "generalSettings"
    @JvmField var OFFLINE_RECOGNITION = "offlineImageRecognitionV2"
    @JvmField var COLD_HIGH_TEMP = "coldHighTemp"
    @JvmField var COLD_LOW_TEMP = "coldLowTemp"
    @JvmField var HOT_HIGH_TEMP = "hotHighTemp"
    @JvmField var HOT_LOW_TEMP = "hotLowTemp"
    @JvmField var IMAGE_RECOGNITION = "imageRecognition"
    @JvmField var IMAGE_RECOGNITION_THRESHOLD = "imageRecognitionAccuracyThreshold"
    @JvmField var TEMPERATURE_FREQUENCY = "temperatureFrequency"
    @JvmField var TEMPERATURE_SAMPLE_SIZE = "temperatureSampleSize"
    @JvmField var MEASUREMENT_MODE = "measurementMode"
    @JvmField var CORRECTIVE_ACTIONS_CAN_BE_TAKEN_LATER = "correctiveActionsCanBeTakenLater"
    @JvmField var EQUIPMENT_MONITORING_SETTINGS = "equipmentMonitoringSettings"
    @JvmField var SUBTEMP360 = "subtemp360"
    @JvmField var SUBTEMP360_MACADDRESS = "macAddress"
    @JvmField var SUBTEMP360_QRCODE = "qrCode"
    @JvmField var EQUIPMENT = "equipment"
    @JvmField var EQUIPMENT_KEY = "zyKey"
    @JvmField var EQUIPMENT_NAME = "zyName"
    @JvmField var EQUIPMENT_DESCID = "descriptionId"
    @JvmField var EQUIPMENT_DESCNAME = "descriptionName"
    @JvmField var EQUIPMENT_DETAIL = "equipmentDetails"
    @JvmField var EQUIPMENT_MANUFACTURER = "manufacturer"
    @JvmField var EQUIPMENT_MODEL = "model"
    @JvmField var EQUIPMENT_SERIALNUMBER = "serialNumber"
    @JvmField var DISABLED_REGULAR_TAKS = "disabledRegularTasks"
    @JvmField var TEMP_SESSIONS = "tempSessions"
    @JvmField var TEMP_SESSION_DAYS = "tempSessionDays"
    @JvmField var USER_SESSION = "userSession"


    /**
     * The argument order must match the StoreSettingsJSON constructor: version, products, time
     * schedule (may be null), general settings, then monitoring devices. Lists are copied into
     * mutable lists before being passed.
     */
    @JvmStatic
    fun objectOfStoreSettingsWithStore(store: Store): StoreSettingsJSON {
        return StoreSettingsJSON(
                SETTINGS_CURRENT_VERSION,
                generateProductsObjectConfig(store).toMutableList(),
                generateTimeSchedulesObjectConfig(store),
                generateGeneralStoreSettingsObject(store),
                getMonitoringDevices(store).toMutableList())
    }

    /**
     * Copies seven values out of the store's StoreSettings. Only the accuracy threshold is
     * converted, widened to Double. Offline recognition and measurement mode are nullable and pass
     * through unchanged.
     */
    fun generateGeneralStoreSettingsObject(store: Store): GeneralSettingsJSON {
        val storeSettings: StoreSettings = store.getStoreSettings()
        val imageRecognition: Boolean = storeSettings.isSettingsImageRecognition()
        val imageRecognitionThreshold: Double = storeSettings.getSettingsImageRecognitionAccuracyThreshold().toDouble()
        val temperatureFrequency: Int = storeSettings.getSettingsTemperatureFrequency()
        val temperatureSampleSize: Int = storeSettings.getSettingsTemperatureSampleSize()
        val offlineRecognition: Boolean? = storeSettings.isOfflineRecognitionEnabled()
        val measurementMode: String? = storeSettings.getSettingsMeasurementMode()
        val correctiveActionsLater = storeSettings.isCorrectiveActionsCanBeTakenLater()

        return GeneralSettingsJSON(imageRecognition, imageRecognitionThreshold, temperatureFrequency, temperatureSampleSize, offlineRecognition, measurementMode, correctiveActionsLater)
    }

    /**
     * Builds one ProductJSON per product. For example, a product with containers A and B, an
     * enabled program X and a disabled program Y exports containers [A, B], enabled [X.type] and
     * disabled [Y.type]. It also exports two programs-config entries keyed X.key and Y.key, and
     * both entries reference the same [A, B] list.
     */
    fun generateProductsObjectConfig(store: Store): List<ProductJSON> {
        val products = store.getProducts()

        val definedProducts : MutableList<ProductJSON> = mutableListOf()
        for (product in products) {
            val nbUnits = product.getNbUnits()
            val list : MutableList<ContainersConfigJSON> = mutableListOf()
            for (container in product.containers) {
                val containerKey = container.key
                val containerName = container.name
                list.add(ContainersConfigJSON(containerKey, containerName))
            }
            val enabledPrograms : MutableList<String> = mutableListOf()
            val disabledPrograms : MutableList<String> = mutableListOf()
            val productSupportedPrograms: RealmList<ProgramItem>? = product.getSupportedProgramItems()
            // Enabled/disabled program types are only exported when the product supports more than one program
            if (productSupportedPrograms != null  && productSupportedPrograms.size > 1 ) {
                for ( programItem in productSupportedPrograms) {
                    val program = programItem.program
                    val programKey = program.type
                    if (programItem.isEnabled) {
                        enabledPrograms.add(programKey)
                    } else {
                        disabledPrograms.add(programKey)
                    }
                }
            }
            // Built for every supported program, even when there is only one. The enabled/disabled
            // split above is skipped in that case.
            val programsConfig: List<ProgramsConfigJSON> = mutableListOf()
            for (programItem in productSupportedPrograms!!) {
                val program = programItem.program
                // Programs config uses program.key, whereas the enabled/disabled lists above store
                // program.type.
                val productKey = program.key
                (programsConfig as MutableList<ProgramsConfigJSON>).add(ProgramsConfigJSON(list, productKey))
            }
            // Empty lists become null. For example, a product with a single program gets null for
            // both lists rather than empty ones.
            val enabledProgramsList = if (enabledPrograms.isNotEmpty()) enabledPrograms else null
            val disabledProgramsList = if (disabledPrograms.isNotEmpty()) disabledPrograms else null
            // The same container list object is shared by the product and by each of its
            // programs-config entries.
            definedProducts.add(ProductJSON(nbUnits, list, enabledProgramsList, disabledProgramsList, ProductManager.uniqueItemKey(product.key), programsConfig.toMutableList()))
        }
        return definedProducts
    }

    /**
     * Returns null when TimeScheduleManager finds no default schedule for the store. Otherwise it
     * exports every interval of that schedule, in the order given by timeIntervals.
     */
    fun generateTimeSchedulesObjectConfig(store: Store): TimeScheduleJSON? {
        val defaultTimeScheduleForStore = TimeScheduleManager.getInstance().getDefaultTimeScheduleForStore(store)
        defaultTimeScheduleForStore?.let {
            val formatter = SharedDateFormatter.hhmmssTimeFormatter()
            val timeIntervals = it.timeIntervals
            val timeSchedulesJSON = timeIntervals.map { interval ->
                TimeIntervalJSON(
                        interval.key, formatter.format(interval.startTime), formatter.format(interval.endTime), interval.timeAlias, interval.title, interval.order, interval.isEnabled
                )
            }
            // Returning from inside let skips the trailing null return.
            return TimeScheduleJSON(it.key, timeSchedulesJSON)
        }
        return null
    }

    /**
     * Produces one EquipmentMonitoringConfig per auto-measurement container that has at least one
     * monitoring device. Containers without devices are dropped by the filter. Both DAOs share the
     * Realm instance from RealmService.
     */
    fun getMonitoringDevices(store: Store): List<EquipmentMonitoringConfig> {
        val realm = RealmService.getmRealm()
        val deviceAccessor = MonitoringDeviceDAO(realm)
        val productDao = ProductDAO(realm)
        // The filter keeps a container only when the device lookup returns a non-empty result.
        val containers = productDao.supportedAutoMeasurementContainers(store).filter {
            deviceAccessor.findMonitoringDeviceByContainer(it).size > 0
        }

        val exportedConfig = containers.map {
            // The second field joins the product and container keys with "@". For example, product
            // key p1 and container key c2 give "p1@c2".
            val equipment = EquipmentConfig(it.product.key, it.product.key + "@" + it.key, it.product.name, it.name)
            // Inside this lambda, `it` is the device, shadowing the outer container `it`. This
            // yields one settings entry per device, carrying its MAC address, location and type
            // string.
            var deviceSettings = deviceAccessor.findMonitoringDeviceByContainer(it).map {
                MonitoringDeviceAssociationSettings(it.macAddress, "", it.location, it.monitoringDeviceTypeString)
            }
            EquipmentMonitoringConfig(equipment, deviceSettings)
        }
        return exportedConfig
    }
}
