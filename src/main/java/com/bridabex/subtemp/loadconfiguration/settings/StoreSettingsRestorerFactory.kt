/*
 * Builds chains of store-settings restorers, where each restorer is constructed with the next one
 * it hands off to. The local chain runs from products to local monitoring devices and stops there.
 * The remote chain runs from products to monitoring devices, then general settings, then time
 * schedule, and ends with PostRemoteStoreSettingsAction. If the remote JSON lacks a required
 * section, the local chain is built instead.
 */
package com.bridabex.subtemp.loadconfiguration.settings

import com.bridabex.subtemp.realm.pojos.Store
import com.bridabex.subtemp.utilities.ZYLog

import org.json.JSONException
import org.json.JSONObject

object StoreSettingsRestorerFactory {

    @JvmStatic
    fun localStoreSettingsRestorer(store: Store): StoreSettingsRestorer {
        ZYLog.log("Creating local store configuration restorer")
        // A null successor makes the device restorer the last link in the local chain.
        return LocalProductSettingsRestorer(store, LocalMonitoringDeviceSettingsRestorer(store, null))
    }

    @JvmStatic
    fun remoteStoreSettingsRestorer(store: Store, jsonObject: JSONObject): StoreSettingsRestorer {
        ZYLog.log("Creating remote store configuration restorer")
        // With org.json, getJSONArray and getJSONObject throw JSONException when a key is missing
        // or holds the wrong type. Any of the three sections missing therefore lands in the catch
        // block.
        try {
            val productsObject = jsonObject.getJSONArray(SettingsExporter.PRODUCTS)
            val equipmentsObject = jsonObject.getJSONArray(SettingsExporter.EQUIPMENT_MONITORING_SETTINGS)
            val timeScheduleObject = jsonObject.getJSONObject(SettingsExporter.TIME_SCHEDULE)
            val postRestoreAction = PostRemoteStoreSettingsAction()
            // The chain is built from its end backwards, so each restorer already exists before it
            // is passed to the one that precedes it.
            val timeScheduleStoreSettingsRestorer = RemoteTimeScheduleSettingsRestorer(timeScheduleObject, postRestoreAction)
            // General settings receive the whole JSON object rather than a single section.
            val generalConfig = GeneralSettingsRestorer(jsonObject, timeScheduleStoreSettingsRestorer)
            val deviceSettingsRestorer = RemoteMonitoringDeviceSettingsRestorer(equipmentsObject, generalConfig)
            val productSettingsRestorer = RemoteProductSettingsRestorer(productsObject, deviceSettingsRestorer)
            return productSettingsRestorer
        } catch (e: JSONException) {
            ZYLog.log("Product config not found when restoring/updating remote restaurant configuration")
            return localStoreSettingsRestorer(store)
        }
    }
}
