/*
 * Restores a store's saved configuration from an exported settings JSON object into the
 * Realm-backed Store, its products, containers, program items and monitoring devices.
 * restoreState(store, realm) runs four steps in a fixed order: general settings, time schedule,
 * products, then equipment and sensors; after them it calls the optional post-restore block. Each
 * step reads the same configDict. Restorers can also be chained: restoreState(context, store,
 * realm) runs this link's doRestoreState, which subclasses may override, and then hands the same
 * store and realm to nextRestorer. Restoring products first parses the products array into a
 * lookup keyed by product key, then visits the store's eligible products in name order and adds
 * containers and sets program and measurement flags on each.
 */
package com.bridabex.subtemp.loadconfiguration.settings

import android.content.Context
import android.util.Log
import android.util.Pair
import com.google.gson.Gson
import com.bridabex.nomeMp.data.ZySettings
import com.bridabex.nomeMp.useCase.UserSessionUseCase
import com.bridabex.subtemp.database.manager.ProductManager
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.daos.BaseDAO
import com.bridabex.subtemp.realm.daos.MonitoringDeviceDAO
import com.bridabex.subtemp.realm.daos.ProductDAO
import com.bridabex.subtemp.realm.pojos.Container
import com.bridabex.subtemp.realm.pojos.MonitoringDevice
import com.bridabex.subtemp.realm.pojos.MonitoringDeviceType
import com.bridabex.subtemp.realm.pojos.ProgramItem
import com.bridabex.subtemp.realm.pojos.Store
import com.bridabex.subtemp.recognition.ImageRecognitionManager
import com.bridabex.subtemp.recognition.RecognitionEvent
import com.bridabex.subtemp.settings.MeasurementMode
import com.bridabex.subtemp.utilities.Preferences
import com.bridabex.subtemp.utilities.ZYLog
import com.bridabex.subtemp.utilities.asStringArray
import com.bridabex.subtemp.utilities.jsonObjects
import io.realm.Realm
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * configDict is read by every restore step. postRestoreSettingsBlock can only be non-null when
 * this primary constructor is used, because both secondary constructors pass null.
 */
open class StoreSettingsRestorer(
        private val configDict: JSONObject, private val postRestoreSettingsBlock: ((Store) -> Unit)?) {
    /** The restorer that runs after this one in a chain of restorers. */
    private var nextRestorer: StoreSettingsRestorer? = null

    /** A link of a chain: restores its own part in doRestoreState, then hands on to nextRestorer. */
    constructor(nextRestorer: StoreSettingsRestorer?) : this(JSONObject(), null as ((Store) -> Unit)?) {
        this.nextRestorer = nextRestorer
    }

    /** A link of a chain that restores its part from these exported settings. */
    constructor(configDict: JSONObject, nextRestorer: StoreSettingsRestorer?) : this(configDict, null as ((Store) -> Unit)?) {
        this.nextRestorer = nextRestorer
    }
    /**
     * The parsed form of one entry of the exported products array. Each containerConfig pair holds
     * a container key first and its name second. Of units, only whether it is above zero is used.
     */
    class ProductConfig(val productKey: String,
                        val units: Int,
                        val containerConfig: List<Pair<String, String>>,
                        val enabledProgramKeys: List<String>?,
                        val disabledProgramKeys: List<String>?)

    /**
     * Builds a map from product key to its parsed config. An entry that throws JSONException is
     * logged and skipped, and the other entries are still read. An entry missing its containers
     * array, key or container count counts as failing. When two entries share a key, the later one
     * replaces the earlier.
     */
    private fun createLookupConfig(productsConfigJsonArray: JSONArray): Map<String, ProductConfig> {
        val lookup = mutableMapOf<String, ProductConfig>()
        for (i in 0 until productsConfigJsonArray.length()) {
            try {
                val productConfigDict = productsConfigJsonArray.getJSONObject(i)
                val containersArray = productConfigDict.getJSONArray(SettingsExporter.CONTAINERS_CONFIG)
                val containerImportedConfig = ArrayList<Pair<String, String>>(containersArray.length())

                for (j in 0 until containersArray.length()) {
                    val containerConfigDict = containersArray.getJSONObject(j)
                    val key = containerConfigDict.getString(SettingsExporter.CONTAINER_KEY)
                    val name = containerConfigDict.getString(SettingsExporter.CONTAINER_NAME)
                    containerImportedConfig.add(Pair(key, name))
                }
                val productKey = productConfigDict.getString(SettingsExporter.PRODUCT_KEY)
                val nbOfUnits = productConfigDict.getInt(SettingsExporter.PRODUCT_NB_OF_CONTAINERS)
                val enabledProgramKeys = mutableListOf<String>()
                // A missing program array becomes an empty list, so no program state is set from
                // it.
                val enabledPrograms = productConfigDict.optJSONArray(SettingsExporter.ENABLED_PROGRAMS)?.asStringArray().orEmpty()
                val disabledPrograms = productConfigDict.optJSONArray(SettingsExporter.DISABLED_PROGRAMS)?.asStringArray().orEmpty()
                val config = ProductConfig(productKey = productKey,
                        units = nbOfUnits, containerConfig = containerImportedConfig,
                        enabledProgramKeys = enabledPrograms,
                        disabledProgramKeys = disabledPrograms)

                lookup[productKey] = config
            } catch (jsonException: JSONException) {
                ZYLog.log("Error failed to parse products config" + jsonException)
            }
        }
        return lookup
    }

    /**
     * Walks the eligible products and applies one of three paths to each. The item-less workflow
     * path does not use configLookup. A product found in configLookup takes its containers,
     * program states and measurement flag from the config. Any other product gets a single default
     * container with measurement enabled.
     */
    protected fun doRestoreProducts(store: Store, configLookup: Map<String, ProductConfig>, disabledRegularWorkflows: List<String>, realm: Realm) {
        ZYLog.log("Start Looping over the products to restore their state")
        val allProducts = store.products
        // sort products by name, ignoring case
        java.util.Collections.sort(allProducts) { lhs, rhs -> lhs.name.compareTo(rhs.name, ignoreCase = true) }
        for (product in ProductManager.getEligibleProducts(allProducts)) {
            // When any supported program item is item-less, every supported item is enabled unless
            // its program type is listed in disabledRegularWorkflows. For example, with ["X"]
            // listed, an item of type X is disabled and all others are enabled.
            if (product.supportedProgramItems.any { it.program.isItemLess }) {
                product.supportedProgramItems.forEach { it.isEnabled = !disabledRegularWorkflows.contains(it.program.type) }
            } else {
                // If no entry matches the product's key as it is, the key passed through
                // ProductManager.ZYInvKey is tried next.
                val config = configLookup[product.key] ?: configLookup[ProductManager.ZYInvKey(product.key)]
                if (config != null) {
                    config.containerConfig.forEach {
                        // Containers are created through RealmService.getInstance() rather than
                        // the realm parameter. Each pair adds one new container after those the
                        // product already has.
                        val container = RealmService.getInstance().createObject(Container::class.java)!!
                        container.key = it.first
                        container.name = it.second
                        product.containers.add(container)
                    }
                    // Program states are changed only when at least one list is non-empty; if both
                    // are empty, every ProgramItem of the product keeps its current isEnabled value.
                    if (!config.enabledProgramKeys.isNullOrEmpty() || !config.disabledProgramKeys.isNullOrEmpty()) {
                        // Enabled keys are applied before disabled ones. A program type listed in
                        // both lists therefore ends up disabled.
                        config.enabledProgramKeys.orEmpty().forEach {
                            // This matches ProgramItems by product id and program type. A key that
                            // matches no item changes nothing.
                            realm.where(ProgramItem::class.java).equalTo("product.id", product.id).equalTo("program.type", it).findAll().forEach {
                                it.isEnabled = true
                            }
                        }
                        config.disabledProgramKeys.orEmpty().forEach {
                            realm.where(ProgramItem::class.java).equalTo("product.id", product.id).equalTo("program.type", it).findAll().forEach {
                                it.isEnabled = false
                            }
                        }
                    }
                    // For example, units = 3 enables measurement, while units = 0 disables it.
                    product.isMeasurementEnabled = config.units > 0
                } else {
                    Log.v("Config Restorer", "Creating default config for product" + product.name)
                    val container = RealmService.getInstance().createObject(Container::class.java)!!
                    // For store number 12, the key is "DefaultContainer-12-" followed by ZYInvKey
                    // of the product key, and the name is left empty.
                    container.key = "DefaultContainer-" + store.number + "-" + ProductManager.ZYInvKey(product.key)
                    container.name = ""
                    product.containers.add(container)
                    product.isMeasurementEnabled = true
                }
            }
        }
        ZYLog.log("Done Looping over the products to restore their state")
    }

    /**
     * Does nothing when the exported settings have no equipment-monitoring array. Each entry is
     * parsed with Gson, and every device listed in it is saved against the store. A device gets
     * the container whose productContainerKey equals the equipment's description id. When no
     * container matches, the device is saved with a null container.
     */
    protected fun restoreEquipmentAndSensors(store: Store, realm: Realm) {
        val equipmentSettings = configDict.optJSONArray(SettingsExporter.EQUIPMENT_MONITORING_SETTINGS)
        if (equipmentSettings != null) {
            val mapJsonParser = Gson()
            val configs = mutableListOf<ZySettings.EquipmentMonitoringConfig>()
            equipmentSettings.jsonObjects().forEach { configs.add(mapJsonParser.fromJson<ZySettings.EquipmentMonitoringConfig>(it.toString(), ZySettings.EquipmentMonitoringConfig::class.java)) }
            configs.forEach { eqConf ->
                ZYLog.log("imported equipment devices "+ eqConf+" ")
                // With no equipment, eqDescId is null and the search below compares container keys
                // against null.
                val eqDescId: String? = eqConf.equipment?.descriptionId
                val productDao = ProductDAO(realm)
                val slaveDeviceDao: BaseDAO<MonitoringDevice, String> = MonitoringDeviceDAO(realm)

                val container = productDao.supportedAutoMeasurementContainers(store).find { it.productContainerKey == eqDescId }
                eqConf.subtemp360.forEach {
                    // A null or empty hardware type falls back to the laird device type.
                    val hardwareType = if (it.deviceHardwareType.isNullOrEmpty()) MonitoringDeviceType.laird.value else it.deviceHardwareType
                    slaveDeviceDao.save(MonitoringDevice(it.macAddress, container, null, store, hardwareType ?: "", it.location))
                }
            }
        }
    }

    /**
     * Applies the general-settings object to the store's settings. If that object is missing,
     * getJSONObject throws before any field is assigned, so nothing changes and no recognition
     * event is pushed. A missing key keeps the current value, except for two fields. Offline
     * recognition then becomes true, and measurement mode becomes FoodRecognition.
     */
    protected fun restoreGeneralSettings(store: Store) {
        val settings = store.storeSettings
        try {
            val configDictGeneralSettings = configDict.getJSONObject(SettingsExporter.GENERAL_SETTINGS)
            // The threshold is read as a double, with the stored float as the fallback, and then
            // stored back as a float.
            settings.settingsImageRecognitionAccuracyThreshold = configDictGeneralSettings.optDouble(SettingsExporter.IMAGE_RECOGNITION_THRESHOLD, settings.settingsImageRecognitionAccuracyThreshold.toDouble()).toFloat()
            settings.isSettingsImageRecognition = configDictGeneralSettings.optBoolean(SettingsExporter.IMAGE_RECOGNITION, settings.isSettingsImageRecognition)
            settings.settingsTemperatureFrequency = configDictGeneralSettings.optInt(SettingsExporter.TEMPERATURE_FREQUENCY, settings.settingsTemperatureFrequency)
            settings.settingsTemperatureSampleSize = configDictGeneralSettings.optInt(SettingsExporter.TEMPERATURE_SAMPLE_SIZE, settings.settingsTemperatureSampleSize)
            settings.isOfflineRecognitionEnabled = configDictGeneralSettings.optBoolean(SettingsExporter.OFFLINE_RECOGNITION, true)// offline is enabled by default
            settings.settingsMeasurementMode = configDictGeneralSettings.optString(SettingsExporter.MEASUREMENT_MODE, MeasurementMode.FoodRecognition.value)
            settings.isCorrectiveActionsCanBeTakenLater = configDictGeneralSettings.optBoolean(SettingsExporter.CORRECTIVE_ACTIONS_CAN_BE_TAKEN_LATER, settings.isCorrectiveActionsCanBeTakenLater)
            //Always enable if Nome is Enabled
            settings.isUserSessionEnabled = configDictGeneralSettings.optBoolean(SettingsExporter.USER_SESSION, settings.isUserSessionEnabled) || Preferences.isNomeLoginMode
            // This checks the final value, so ongoing sessions are only removed when sessions are
            // off and Nome login mode is off.
            if (!settings.isUserSessionEnabled) {
                //remove any ongoing user session
                UserSessionUseCase.removeAllUserSessions()
            }

            // The recognition manager is told the final offline setting on every successful
            // restore, even when the setting did not change.
            ImageRecognitionManager.pushNewEvent(RecognitionEvent.EnableOrDisableOfflineRecognition(settings.isOfflineRecognitionEnabled))

        } catch (jsonException: JSONException) {
            ZYLog.log("Error restoring general settings" + jsonException)
        }
    }

    /**
     * The products array is required here. If it is missing, getJSONArray throws a JSONException
     * that this method does not catch. The disabled regular workflows array is optional and
     * becomes an empty list when absent.
     */
    protected fun restoreProducts(store: Store, realm: Realm) {
        val configDictProducts = configDict.getJSONArray(SettingsExporter.PRODUCTS)
        val disabledRegularWorkflows = configDict.optJSONArray(SettingsExporter.DISABLED_REGULAR_TAKS)?.asStringArray().orEmpty()
        doRestoreProducts(store, createLookupConfig(configDictProducts), disabledRegularWorkflows, realm)
    }

    /**
     * Runs only when a time-schedule object exists and Nome login mode is off.
     */
    protected fun restoreTimeSchedule(store: Store) {
        //in-case this is a new Device restoring its config and it's already joined to a nome account, let the nome logic stores and restore the session days
        val timeScheduleSettings = configDict.optJSONObject(SettingsExporter.TIME_SCHEDULE)
        if (timeScheduleSettings != null) {
            try {
                if (!Preferences.isNomeLoginMode) {
                    val tempSessions = timeScheduleSettings.optJSONArray(SettingsExporter.TEMP_SESSIONS)
                    val tempSessionDays = timeScheduleSettings.optJSONArray(SettingsExporter.TEMP_SESSION_DAYS)
                    // The newer format is used only when both the sessions array and the
                    // session-days array are non-empty. Only the session days are passed on,
                    // together with the store number.
                    if (tempSessions != null && tempSessions.length() > 0 && tempSessionDays != null && tempSessionDays.length() > 0) {
                        ZySettings.updateTempSessionDaysFromSettings(tempSessionDays.toString(), store.number)
                    }
                        //backwards compatibility
                    else {
                        // Older exports carry TIME_INTERVALS instead. If that key is missing too,
                        // the JSONException is caught below and only its stack trace is printed.
                        val schedules = timeScheduleSettings.getJSONArray(SettingsExporter.TIME_INTERVALS)
                        ZySettings.updateSessionDaysUsingOldSavedSettings(schedules.toString(), store.number)
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Runs the four restore steps in this order. An exception that escapes one step, such as a
     * missing products array, skips the remaining steps and the post-restore block.
     */
    fun restoreState(store: Store, realm: Realm) {
        restoreGeneralSettings(store)
        restoreTimeSchedule(store)
        restoreProducts(store, realm)
        restoreEquipmentAndSensors(store, realm)
        postRestoreSettingsBlock?.invoke(store)
    }

    /**
     * Restores this link's part of the settings; the whole of them for a restorer made from a
     * settings object alone.
     */
    open fun doRestoreState(context: Context, store: Store, realm: Realm) {
        restoreState(store, realm)
    }

    /**
     * Restores this restorer's part, then the parts of the restorers chained after it, in order.
     */
    fun restoreState(context: Context, store: Store, realm: Realm) {
        doRestoreState(context, store, realm)
        // The chain ends at the first link whose nextRestorer is null. Each link works on the same
        // store and realm.
        nextRestorer?.restoreState(context, store, realm)
    }

    /**
     * Links the store's monitoring devices back to the containers of the equipment they were
     * associated with (the container whose key is the equipment's description id); a device whose
     * equipment is gone is saved with no container.
     */
    protected fun restoreMonitoringEquipment(store: Store, exportedSettings: List<EquipmentMonitoringConfig>, realm: Realm) {
        val productDao = ProductDAO(realm)
        val deviceDao: BaseDAO<MonitoringDevice, String> = MonitoringDeviceDAO(realm)
        // The auto-measurement containers are fetched once and searched again for each exported
        // equipment config.
        val containers = productDao.supportedAutoMeasurementContainers(store)
        exportedSettings.forEach { config ->
            val container = containers.find { it.productContainerKey == config.equipment.descriptionId }
            config.subtemp360.forEach {
                val hardwareType = if (it.deviceHardwareType.isNullOrEmpty()) MonitoringDeviceType.laird.value else it.deviceHardwareType
                deviceDao.save(MonitoringDevice(it.macAddress, container, null, store, hardwareType ?: "", it.location))
            }
        }
    }
}
