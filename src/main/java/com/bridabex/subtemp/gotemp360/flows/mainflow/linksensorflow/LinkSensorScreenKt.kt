/*
 * Reports whether the device declares a camera flash, checked through the application context that
 * SubWayApplication returns.
 */
@file:JvmName("LinkSensorScreenKt")

package com.bridabex.subtemp.gotemp360.flows.mainflow.linksensorflow

import android.content.Context
import android.content.pm.PackageManager
import com.bridabex.subtemp.SubWayApplication

fun hasFlash(): Boolean {
    val appContext: Context = SubWayApplication.getAppContext()
    return appContext.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
}
