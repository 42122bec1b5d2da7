package com.bridabex.nomeMp.data



/**
 * A record that came with the default configuration, by its type and key.
 */
data class DefaultConfiguration(
    val configurationType: String,
    val recordKey: String,
    val storeNumber: String
)
