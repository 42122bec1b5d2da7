/*
 * Holds device facts, read once from Build when the object is first used, beside fixed platform
 * names.
 */
package com.bridabex.utils.system

import android.os.Build

object DeviceInfo {
    val deviceName: String = "Android"
    val deviceSystemVersion: String = Build.VERSION.RELEASE
    /**
     * Joins maker and model, so "M" and "X1" give "M | X1".
     */
    val deviceModel: String = Build.MANUFACTURER + " | " + Build.MODEL
    val deviceLocalizedModel: String = Build.PRODUCT
    val deviceSystemName: String = "Android"
    /**
     * Characters outside printable ASCII become '?', so "Pixel™" becomes "Pixel?".
     */
    val devicePlatform: String = Build.MODEL.replace("[^ -~]".toRegex(), "?")
}
