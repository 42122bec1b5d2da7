/*
 * Links and unlinks GoTemp360 monitoring devices, keyed by MAC address, to containers in the local
 * Realm database, and fetches equipment status, docs and readings from remote services. Linking
 * checks the local database first, then asks the sensors service whether the MAC is already linked
 * elsewhere, and writes a new or reused device record only when it is not. Local writes run inside
 * transaction(realm) blocks on the Realm from RealmService, and each link or unlink also updates
 * store settings through SettingsManager. The remote fetches report through completion callbacks
 * and turn every failure into a RequestError with code -2000 and a localized message.
 */
package com.bridabex.subtemp.gotemp360.services

import android.content.Context
import com.bridabex.subtemp.R
import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.database.manager.SettingsManager
import com.bridabex.subtemp.gotemp360.models.EquipmentDocs
import com.bridabex.subtemp.gotemp360.models.EquipmentStatus
import com.bridabex.subtemp.gotemp360.models.MonitoringDeviceLocation
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.daos.MonitoringDeviceDAO
import com.bridabex.subtemp.realm.pojos.Container
import com.bridabex.subtemp.realm.pojos.MonitoringDevice
import com.bridabex.subtemp.realm.pojos.MonitoringDeviceType
import com.bridabex.subtemp.realm.pojos.Temperature
import com.bridabex.subtemp.realm.transaction
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.services.RestClientFactory
import com.bridabex.subtemp.services.RestServiceClient
import com.bridabex.subtemp.services.SubwayServiceClient
import com.bridabex.subtemp.services.base.RequestError
import com.bridabex.subtemp.services.base.Result
import com.bridabex.subtemp.services.base.convertArray
import com.bridabex.subtemp.utilities.DateHelper
import com.bridabex.subtemp.utilities.EntityManager
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import java.util.Date

object GoTemp360UseCase {

    /**
     * Adapts the callback-based client to a Result callback; if
     * newSubTempServiceWithOrdersSubDomain returns null, the safe call skips the request and
     * completion is not invoked.
     */
    private fun equipmentStatusService(context: Context, storeNumber: String,
                                       completion: ((Result<JSONObject, RequestError>) -> Unit)) {
        SubwayServiceClient.newSubTempServiceWithOrdersSubDomain(context)?.getGoTemp360EquipmentStatus(
                context, storeNumber, object : RestServiceClient.CompletionHandler() {
            override fun callback(dataObj: Any?, error: Any?) {
                if(error == null) {
                    // The payload is turned back into text and parsed as a JSON object.
                    completion(Result.Success(JSONObject(dataObj.toString())))
                } else {
                    // Any non-null error becomes this same failure; the error object itself is
                    // discarded.
                    completion(Result.Failure(RequestError(-2000,
                            context.getString(R.string.error_parsing_equipment_status))))
                }
            }
        })
    }

    //Look for a monitoring device for the provided MAC Address in the current store, if not found, then
    //look online and create the MonitoringDevice object when it is not linked yet
    fun attemptToLinkMonitoringDeviceToContainer(macAddress: String,
                                                 container: Container): Single<Result<Unit, String?>> {
        // The store and Realm are read up front because the online branch captures both and uses
        // them later inside flatMap.
        val store = EntityManager.currentStore()
        val storeNumber = store.number
        val realm = RealmService.getmRealm()

        val monitoringDevice = MonitoringDeviceDAO(realm).findMonitoringDeviceByMacAddress(macAddress)
        // A local record counts only if it belongs to the current store; a record with this MAC in
        // another store falls through to the online check.
        if(monitoringDevice != null && monitoringDevice.store?.number == storeNumber) { //Monitoring device exists in the database
            // A device already known in this store but without a container only needs its
            // container set, with no network call.
            if(monitoringDevice.container == null) {
                transaction(realm) {
                    monitoringDevice.container = container //Just update container
                }
                return Single.just(Result.Success(Unit))
            } else if (monitoringDevice.container!!.uuid == container.uuid) {
                // Linking to the same container again is reported as a failure, not as success.
                return Single.just(Result.Failure(getString(R.string.sensor_already_linked_to_this_device))) //already linked
            } else {
                //Already linked to something else
                return Single.just(Result.Failure(getString(R.string.sensor_already_linked_to_an_equipment_in_your_store)))
            }
        } else {
            //Check whether this monitoring is already linked online to an equipment in any store
            return RestClientFactory.sensorsService().linkingStatus(storeNumber, macAddress).flatMap {
                // The sensors service reports whether this MAC is linked to an equipment in any
                // store.
                if (it.alreadyLinked) {
                    //Already linked, cannot create new one with the same mac address!
                    val equipmentName = it.equipmentName ?: getString(R.string.an_equipment)
                    val equipmentStoreNumber = it.storeNumber
                    // The store number is named when the service returns one, otherwise the
                    // message says "another store".
                    return@flatMap if (equipmentStoreNumber != null) {
                        Single.just(Result.Failure(getString(R.string.sensor_already_linked_to_s_in_s,
                                equipmentName, equipmentStoreNumber)))
                    } else {
                        Single.just(Result.Failure(getString(R.string.sensor_already_linked_to_s_in_another_store,
                                equipmentName)))
                    }
                } else {
                    // The write is wrapped in Single.create so it runs only when the chain reaches
                    // this step. Realm instances are confined to the thread that opened them,
                    // which is why this is subscribed on the main thread.
                    return@flatMap Single.create<Result<Unit, String?>> { emitter ->
                        transaction(realm) {
                            //Reuse the stored MonitoringDevice with this MAC address or create a new one, and link the container
                            val newMonitoringDevice =
                                    MonitoringDeviceDAO(realm).findMonitoringDeviceByMacAddress(macAddress)
                                            ?: realm.createObject(MonitoringDevice::class.java, macAddress)
                            // An existing record is looked up first because createObject with an
                            // existing primary key would fail; either way the device is re-pointed
                            // to this container and store.
                            newMonitoringDevice.container = container
                            newMonitoringDevice.configurationDate = Date()
                            newMonitoringDevice.store = store
                            // Every device linked this way gets the laird type and the FoodZone
                            // location.
                            newMonitoringDevice.monitoringDeviceTypeString =
                                    MonitoringDeviceType.laird.value
                            newMonitoringDevice.location = MonitoringDeviceLocation.FoodZone.value
                            // The settings update runs inside the same transaction as the device
                            // write.
                            SettingsManager.updateStoreSettings(SubWayApplication.getAppContext(),
                                    store.storeSettings, "Linked a sensor to an equipment",
                                    true, true, null)
                        }
                        emitter.onSuccess(Result.Success(Unit))
                    }.subscribeOn(AndroidSchedulers.mainThread())
                }
            }.onErrorReturn {
                // Any error in the chain becomes this one message, including a failed
                // linkingStatus call and an exception thrown during the local write.
                return@onErrorReturn Result.Failure(getString(R.string.oops_please_check_internet_and_try_again))
            }
        }
    }

    /**
     * Runs synchronously and returns Success even when no device has this MAC address.
     */
    fun attemptToUnlinkMonitoringDeviceFromContainer(macAddress: String): Result<Unit, String?> {
        val realm = RealmService.getmRealm()
        val realmService = RealmService.getInstance()
        return transaction(realm) {
            val monitoringDevice = MonitoringDeviceDAO(realm).findMonitoringDeviceByMacAddress(macAddress)
            monitoringDevice?.let {
                // The whole record is deleted rather than just its container cleared, so a later
                // link for this MAC finds nothing locally and takes the online path.
                realmService.delete(it)
            }
            val store = EntityManager.currentStore()
            SettingsManager.updateStoreSettings(SubWayApplication.getAppContext(),
                    store.storeSettings, "Unlink a sensor to an equipment",
                    true, true, null)

            // This value is what the transaction block yields, and so what the method returns.
            Result.Success(Unit)
        }
    }

    fun equipmentStatus(context: Context, storeNumber: String,
                        completion: ((Result<MutableList<EquipmentStatus>, RequestError>?) -> Unit)) {
            // convertArray reads the "equipmentStatus" array from the JSON result; the completion
            // type allows a null result.
            this.equipmentStatusService(context, storeNumber) { result ->
                completion(result.convertArray("equipmentStatus", EquipmentStatus::class.java))
        }
    }

    /**
     * The documentation of the equipment whose product has that description.
     */
    fun goTemp360EquipmentDocsService(context: Context, productDescription: String,
                                      completion: ((Result<EquipmentDocs, RequestError>) -> Unit)) {
        // The request runs on the io scheduler, and the result or error is delivered on the main
        // thread.
        RestClientFactory.sensorsService().equipmentDocs(productDescription)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ docs ->
                    completion(Result.Success(docs))
                }, {
                    // The cause of the failure is dropped; callers get only the fixed code and
                    // message.
                    completion(Result.Failure(RequestError(-2000,
                            context.getString(R.string.failed_to_load_equipment_docs))))
                })
    }

    /**
     * The food zone temperature and humidity readings of an equipment between two dates, oldest
     * first.
     */
    fun gotemp360Readings(context: Context, storeNumber: String, productContainerKey: String,
                          queryKey: ReadingsQueryKey, fromDate: Date, toDate: Date,
                          completion: ((Result<GoTemp360Readings, RequestError>) -> Unit)) {
        // Both bounds are sent as ISO 8601 strings; the !! throws if the date helper returns null.
        RestClientFactory.sensorsService().readings(storeNumber, productContainerKey, queryKey.value,
                DateHelper.dateToISO8601String(fromDate)!!, DateHelper.dateToISO8601String(toDate)!!)
                .map { response ->
                    val temperature = response.variables.foodZoneTemperature.measurements
                    // Temperature and humidity are parsed separately, each from its own dates list
                    // and values list.
                    val humidity = response.variables.foodZoneHumidity.measurements
                    // zip pairs dates with values by index and stops at the shorter list, so 3
                    // dates with 2 values yield 2 readings.
                    GoTemp360Readings(
                            temperature.dates.zip(temperature.values).map { (date, value) ->
                                TemperatureReading(DateHelper.dateFromISO8601String(date)!!, Temperature(value))
                            },
                            humidity.dates.zip(humidity.values).map { (date, value) ->
                                HumidityReading(DateHelper.dateFromISO8601String(date)!!, value)
                            })
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ readings ->
                    completion(Result.Success(readings))
                }, {
                    // Errors thrown while mapping, such as a date string that cannot be parsed,
                    // arrive here as well as network errors.
                    completion(Result.Failure(RequestError(-2000,
                            context.getString(R.string.failed_to_load_equipment_readings))))
                })
    }
}
