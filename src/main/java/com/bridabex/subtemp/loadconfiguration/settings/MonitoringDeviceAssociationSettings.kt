/*
 * Links a device MAC address and QR code to a location; hardware type is nullable.
 */
package com.bridabex.subtemp.loadconfiguration.settings

data class MonitoringDeviceAssociationSettings ( val macAddress: String, val qrCode: String, val location:String, val deviceHardwareType:String?)
