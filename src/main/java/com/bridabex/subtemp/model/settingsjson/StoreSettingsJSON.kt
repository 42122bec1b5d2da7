/*
 * Top-level store settings parsed from JSON, nesting products, a time schedule, general settings
 * and equipment monitoring configs under one settings version.
 */
package com.bridabex.subtemp.model.settingsjson

import com.google.gson.annotations.Expose
import com.bridabex.subtemp.loadconfiguration.settings.EquipmentMonitoringConfig

data class StoreSettingsJSON(
    @Expose val settingsVersion: Int? = null,
    @Expose val products: MutableList<ProductJSON>? = null,
    @Expose val timeSchedule: TimeScheduleJSON? = null,
    @Expose val generalSettings: GeneralSettingsJSON? = null,
    @Expose val equipmentMonitoringSettings: MutableList<EquipmentMonitoringConfig>? = null
)
