/*
 * Builds export entries for a store's auto-measured containers that have at least one monitoring
 * device, pairing each container's equipment description with settings for its devices.
 */
package com.bridabex.subtemp.loadconfiguration.settings

import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.daos.MonitoringDeviceDAO
import com.bridabex.subtemp.realm.daos.ProductDAO
import com.bridabex.subtemp.realm.pojos.Store

fun SettingsExporter.getMonitoringDevices(store: Store): List<EquipmentMonitoringConfig> {
    val realm = RealmService.getmRealm()
    val monitoringDeviceDAO = MonitoringDeviceDAO(realm)
    val productDAO = ProductDAO(realm)
    val supportedContainers = productDAO.supportedAutoMeasurementContainers(store)
    return supportedContainers.filter { monitoringDeviceDAO.findMonitoringDeviceByContainer(it).count() > 0 }.map{
        val productKey = it.product.key
        // Joins product and container keys with '@', e.g. "P1" and "C2" give "P1@C2".
        val container_gtk = productKey + "@" + it.key
        val equipmentConfig = EquipmentConfig(
            productKey,
            container_gtk,
            it.product.name,
            it.name
        )
        // Devices are looked up again here, after the filter already fetched them once.
        val devices = monitoringDeviceDAO.findMonitoringDeviceByContainer(it)
        val associationSettings =
            devices.map {
                // Only MAC address and location come from the device; the other two fields are
                // empty strings.
                MonitoringDeviceAssociationSettings(
                    it.macAddress,
                    "",
                    it.location,
                    ""
                )
            }
        EquipmentMonitoringConfig(
            equipmentConfig,
            associationSettings
        )
    }
}
