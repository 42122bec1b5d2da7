package com.bridabex.subtemp.services.imagerecognition.responsebody

import com.google.gson.annotations.SerializedName

/**
 * OAuth token of the image recognition service.
 */
class AccessToken(
    @SerializedName("access_token")
    val accessToken: String,
    @SerializedName("token_type")
    val tokenType: String
)
