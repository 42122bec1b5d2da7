/*
 * Holds a device registration result, and every field is nullable and defaults to null.
 */
package com.bridabex.subtemp.services.nome

data class RegisterDeviceResults(
    val code : Int? = null,
    val message : String? = null,
    val data : String? = null,
    val settingsArray : String? = null
)
