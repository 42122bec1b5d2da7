/*
 * Models equipment health as fine, or as needing maintenance or failing with a reason string.
 */
package com.bridabex.subtemp.gotemp360.models

sealed class EquipmentHealth {
    object Fine: EquipmentHealth()
    data class RequiresMaintenance(val reason: String): EquipmentHealth()
    data class Failing(val reason: String): EquipmentHealth()
}
