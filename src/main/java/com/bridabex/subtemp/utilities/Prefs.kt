package com.bridabex.subtemp.utilities

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * Device settings of the camera, push notifications and schedules, in the default shared
 * preferences.
 */
object Prefs {
    private const val CALIBRATION_X = "calibrationX"
    private const val CALIBRATION_Y = "calibrationY"
    private const val IMAGE_BUFFER_ZONE_INDEX = "imageBufferZoneIndex"
    private const val JPEG_IMAGE_RESOLUTION = "jpegImageResolution"
    private const val JPEG_IMAGE_COMPRESSION_QUALITY = "jpegImageCompressionQuality"
    private const val GCM_TOKEN = "gcmToken"
    private const val ENABLE_SCHEDULES = "enableSchedules"

    private fun preferences(context: Context): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * Horizontal offset of the camera's aim from the centre, as a fraction of the image width.
     */
    @JvmStatic
    fun getCalibrationX(context: Context): Float = preferences(context).getFloat(CALIBRATION_X, 0f)

    @JvmStatic
    fun setCalibrationX(context: Context, value: Float) = preferences(context).edit().putFloat(CALIBRATION_X, value).apply()

    /**
     * Vertical offset of the camera's aim from the centre, as a fraction of the image width.
     */
    @JvmStatic
    fun getCalibrationY(context: Context): Float = preferences(context).getFloat(CALIBRATION_Y, 0f)

    @JvmStatic
    fun setCalibrationY(context: Context, value: Float) = preferences(context).edit().putFloat(CALIBRATION_Y, value).apply()

    /**
     * How far the crop around the aim widens towards the whole image, from 0 (not at all) to 1.
     */
    @JvmStatic
    fun getImageBufferZoneIndex(context: Context): Float = preferences(context).getFloat(IMAGE_BUFFER_ZONE_INDEX, 0f)

    /**
     * Width and height in pixels of the saved square photo.
     */
    @JvmStatic
    fun getJpegImageResolution(context: Context): Int = preferences(context).getInt(JPEG_IMAGE_RESOLUTION, 600)

    /**
     * JPEG quality of the saved photo, 0 to 100.
     */
    @JvmStatic
    fun getJpegImageCompressionQuality(context: Context): Int = preferences(context).getInt(JPEG_IMAGE_COMPRESSION_QUALITY, 80)

    /**
     * The push notification token; empty when none was saved.
     */
    @JvmStatic
    fun getGcmToken(context: Context): String = preferences(context).getString(GCM_TOKEN, "") ?: ""

    /**
     * True when the token was written.
     */
    @JvmStatic
    fun setGcmToken(context: Context, token: String): Boolean = preferences(context).edit().putString(GCM_TOKEN, token).commit()

    @JvmStatic
    fun getEnableSchedules(context: Context): Boolean = preferences(context).getBoolean(ENABLE_SCHEDULES, true)

    @JvmStatic
    fun setEnableSchedules(context: Context, enabled: Boolean) = preferences(context).edit().putBoolean(ENABLE_SCHEDULES, enabled).apply()
}
