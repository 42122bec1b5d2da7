/*
 * Pairs one equipment item with its list of monitoring device association settings.
 */
package com.bridabex.subtemp.loadconfiguration.settings

data class EquipmentMonitoringConfig (val equipment: EquipmentConfig, val subtemp360: List<MonitoringDeviceAssociationSettings>)
