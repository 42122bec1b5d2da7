package com.bridabex.utils.system

/**
 * Gives the device's serial number, which the clients send with every request.
 */
interface SerialNumberProvider {
    fun getSerialNumber(): String
}
