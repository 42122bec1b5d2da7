/*
 * One restorer in the StoreSettingsRestorer chain that reapplies monitoring-equipment settings
 * read from a store.
 */
package com.bridabex.subtemp.loadconfiguration.settings

import android.content.Context

import com.bridabex.subtemp.realm.pojos.Store

import io.realm.Realm

class LocalMonitoringDeviceSettingsRestorer(store: Store, nextRestorer: StoreSettingsRestorer?) : StoreSettingsRestorer(nextRestorer) {
    private var exportedSettings: List<EquipmentMonitoringConfig> = emptyList()

    /**
     * The settings are read when the restorer is built, not when the restore runs, so later
     * changes to the store are not picked up.
     */
    init {
        exportedSettings = SettingsExporter.getMonitoringDevices(store)
    }

    override fun doRestoreState(context: Context, store: Store, realm: Realm) {
        restoreMonitoringEquipment(store, exportedSettings, realm)
    }

}
