package com.bridabex.subtemp.nome.useCases

import com.bridabex.utils.system.SerialNumberProvider

/**
 * The device's serial number for the shared modules and the registration screens.
 */
object SerialNumberUtil : SerialNumberProvider {
    @get:JvmName("serialNumber")
    val serialNumber: String
        get() = TerminalUseCase.getSerialNumber()

    override fun getSerialNumber(): String = serialNumber
}
