/*
 * Serializable settings record implementing the data-layer SharedSetting interface. It stores its
 * dates as raw strings under the serial names createdDate and updatedDate. Its date properties
 * convert those strings to UTC epoch milliseconds through downloadDateFormat on each read, so
 * parsing never happens at deserialization.
 */
package com.bridabex.nomeMp.api

import com.soywiz.klock.parse
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class SharedSetting(
    override val key: String,
    override val storeNumber: String,
    override val name: String,
    override val value: String,
    @SerialName(value = "createdDate")
    private val createdDateString: String,
    @SerialName(value = "updatedDate")
    private val updatedDateString: String,
) : com.bridabex.nomeMp.data.SharedSetting {
    // Parsed from the downloaded date string on every access
    override val createdDate: Double
        get() = downloadDateFormat.parse(createdDateString).utc.unixMillis
    override val updatedDate: Double
        get() = downloadDateFormat.parse(updatedDateString).utc.unixMillis

    /**
     * Compares the raw date strings, not parsed instants, so equal moments written differently are
     * unequal.
     */
    override fun equals(other: Any?) =
        this === other ||
                (other is SharedSetting &&
                        key == other.key &&
                        storeNumber == other.storeNumber &&
                        name == other.name &&
                        value == other.value &&
                        createdDateString == other.createdDateString &&
                        updatedDateString == other.updatedDateString)

    /**
     * Folds all six field hashes with multiplier 31 in constructor order, matching the fields
     * equals compares.
     */
    override fun hashCode() =
        31 * (31 * (31 * (31 * (31 * key.hashCode() +
                storeNumber.hashCode()) +
                name.hashCode()) +
                value.hashCode()) +
                createdDateString.hashCode()) +
                updatedDateString.hashCode()

    /**
     * Prints the raw date strings rather than parsed values.
     */
    override fun toString() = "SharedSetting(" +
            "key=$key, " +
            "storeNumber=$storeNumber, " +
            "name=$name, " +
            "value=$value, " +
            "createdDateString=$createdDateString, " +
            "updatedDateString=$updatedDateString)"
}
