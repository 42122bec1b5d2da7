/*
 * Holds the constants that fill the token request's form fields by default.
 */
package com.bridabex.subtemp.services.imagerecognition

internal const val CLIENT_ID = "YOUR_CLIENT_ID"

internal const val CLIENT_SECRET =
    "YOUR_CLIENT_SECRET"

internal const val GRANT_TYPE = "client_credentials"
