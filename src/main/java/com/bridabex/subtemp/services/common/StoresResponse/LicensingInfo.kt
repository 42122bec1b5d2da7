/*
 * Holds per-module licensing flags that Gson reads from a stores response, with each JSON key
 * mapped to the boolean of the same name.
 */
package com.bridabex.subtemp.services.common.StoresResponse

import com.google.gson.annotations.SerializedName

/**
 * Every flag defaults to false, so a key that is missing from the JSON leaves that module
 * unlicensed.
 */
data class  LicensingInfo(
    @SerializedName("temp")
    val temp: Boolean = false,
    @SerializedName("goService")
    val goService: Boolean = false,
    @SerializedName("goventory")
    val goventory: Boolean = false,
    @SerializedName("ops")
    val ops: Boolean = false,
    @SerializedName("catering")
    val catering: Boolean = false,
    @SerializedName("qnet")
    val qnet: Boolean = false,
    @SerializedName("temp360")
    val temp360: Boolean = false,
    @SerializedName("energy")
    val energy: Boolean = false
)
