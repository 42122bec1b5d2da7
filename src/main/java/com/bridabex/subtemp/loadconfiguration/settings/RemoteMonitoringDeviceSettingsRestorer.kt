/*
 * One restorer in the StoreSettingsRestorer chain that reapplies monitoring-equipment settings
 * from a supplied JSON array instead of reading them from the store.
 */
package com.bridabex.subtemp.loadconfiguration.settings

import android.content.Context

import com.google.gson.Gson
import com.bridabex.subtemp.realm.pojos.Store
import com.bridabex.subtemp.utilities.jsonObjects

import io.realm.Realm

import org.json.JSONArray

class RemoteMonitoringDeviceSettingsRestorer(
    private var equipmentsMonitoringConfig: JSONArray,
    nextRestorer: StoreSettingsRestorer
) : StoreSettingsRestorer(nextRestorer) {

    override fun doRestoreState(context: Context, store: Store, realm: Realm) {
        val gson = Gson()
        // Each array element is turned back into a string and parsed by Gson into an
        // EquipmentMonitoringConfig; this parsing runs on every restore call.
        val exportedSettings = equipmentsMonitoringConfig
            .jsonObjects()
            .map { jsonObj -> gson.fromJson(
                jsonObj.toString(),
                EquipmentMonitoringConfig::class.java
            ) }
        // Uses the same restore routine as the local restorer.
        restoreMonitoringEquipment(store, exportedSettings, realm)
    }

}
