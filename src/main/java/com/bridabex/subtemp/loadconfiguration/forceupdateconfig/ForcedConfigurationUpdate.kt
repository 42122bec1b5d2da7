package com.bridabex.subtemp.loadconfiguration.forceupdateconfig

import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.utilities.EntityManager
import com.bridabex.subtemp.utilities.SoftwareVersion
import com.bridabex.subtemp.utilities.UserDefaults

/**
 * Whether the start must run the forced configuration update: a store is configured on this
 * device, and its configuration was last updated by an app older than the newest version that
 * requires one (SubWayApplication.versionsRequiringUpdateConfiguration).
 */
fun isForcedConfigurationUpdateNeeded(): Boolean {
    val store = EntityManager.currentStore() ?: return false
    if (store.configDate == null) return false
    val required = SubWayApplication.versionsRequiringUpdateConfiguration.maxOrNull() ?: return false
    val updated = UserDefaults().lastAppVersionWithUpdatedConfiguration() ?: return true
    return SoftwareVersion(updated) < required
}
