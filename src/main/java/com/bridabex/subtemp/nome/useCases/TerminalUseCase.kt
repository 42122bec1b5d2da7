/*
 * Derives the terminal's identifier from the device and a key from it. getSerialNumber picks the
 * identifier source by Android version, and getNoLoginKey hashes a serial number joined with
 * EncryptionUtils.NO_LOGIN_KEY. Both read shared platform state only and keep no state of their
 * own.
 */
package com.bridabex.subtemp.nome.useCases

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat
import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.utilities.EncryptionUtils
import com.bridabex.subtemp.utilities.SHA256

object TerminalUseCase {

    fun getNoLoginKey(serialNumber: String): String {
        // The constant is appended after the serial, not before it, and the joined string is
        // hashed with the imported SHA256 extension.
        return (serialNumber + EncryptionUtils.NO_LOGIN_KEY).SHA256()
    }

    @SuppressLint("HardwareIds")
    fun getSerialNumber(): String {
        val appContext = SubWayApplication.getAppContext()

        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                // check throws IllegalStateException when READ_PHONE_STATE is missing. Callers
                // must request it first.
                check(
                    ContextCompat.checkSelfPermission(
                        appContext,
                        Manifest.permission.READ_PHONE_STATE
                    ) == PackageManager.PERMISSION_GRANTED
                ) { "Permission should have been granted before reaching this code" }

                // On Q and above this branch returns ANDROID_ID instead of calling
                // Build.getSerial.
                Settings.Secure.getString(appContext.contentResolver, Settings.Secure.ANDROID_ID)
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                // Unlike the branch above, this also requires a non-null context. Build.getSerial
                // needs READ_PHONE_STATE from O onward.
                check(
                    appContext != null && ContextCompat.checkSelfPermission(
                        appContext,
                        Manifest.permission.READ_PHONE_STATE
                    ) == PackageManager.PERMISSION_GRANTED
                ) { "Serial number shouldn't be null" }

                Build.getSerial()
            }
            else -> {
                // Below O the deprecated field is read without any permission check.
                Build.SERIAL
            }
        }
    }

    const val TERMINAL_DOES_NOT_EXIST_CODE = 204
    const val TERMINAL_NOT_ASSIGNED_TO_LOCATION_CODE = 205
}
