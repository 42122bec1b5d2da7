/*
 * Gson model of general settings: image recognition, temperature sampling, measurement mode and
 * corrective-action timing.
 */
package com.bridabex.subtemp.model.settingsjson

import com.google.gson.annotations.Expose

/**
 * Every field is nullable and defaults to null, so the JSON may leave out any setting.
 */
data class GeneralSettingsJSON(

    @Expose
    val imageRecognition: Boolean? = null,

    @Expose
    val imageRecognitionAccuracyThreshold: Double? = null,

    @Expose
    val temperatureFrequency: Int? = null,

    @Expose
    val temperatureSampleSize: Int? = null,

    @Expose
    val offlineImageRecognitionV2: Boolean? = null,

    @Expose
    val measurementMode: String? = null,

    @Expose
    val correctiveActionsCanBeTakenLater: Boolean? = null
)
