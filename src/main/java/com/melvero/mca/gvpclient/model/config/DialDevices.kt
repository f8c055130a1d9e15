/*
 * Holds dial-device settings read from JSON by Jackson under upper-case keys, ignoring unknown
 * keys. The defaults are empty manufacturer and model lists, the flag off, and a polling time of
 * 1000. Equality and hashing compare the array contents.
 */
package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.util.Arrays

@JsonIgnoreProperties(ignoreUnknown = true)
class DialDevices(
        @field:JsonProperty("UNSUPPORTED_MANUFACTURER")
        var unsupportedManufacturers: Array<String> = arrayOf(),
        @field:JsonProperty("UNSUPPORTED_MODEL_NAME")
        var unsupportedModelNames: Array<String> = arrayOf(),
        @field:JsonProperty("ENABLE_GRAPHENE")
        var grapheneEnabled: Boolean = false,
        @field:JsonProperty("DIAL_POLLING_TIME")
        var dialPollingTime: Long = 1000L) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        // Comparing javaClass rejects null and subclass instances, which keeps equals symmetric.
        if (javaClass != other?.javaClass) return false

        other as DialDevices

        // Kotlin arrays compare by identity, so Arrays.equals is used to compare elements, letting
        // two configs parsed from the same JSON count as equal.
        if (!Arrays.equals(unsupportedManufacturers, other.unsupportedManufacturers)) return false
        if (!Arrays.equals(unsupportedModelNames, other.unsupportedModelNames)) return false
        if (grapheneEnabled != other.grapheneEnabled) return false
        if (dialPollingTime != other.dialPollingTime) return false

        return true
    }

    /**
     * Folds the fields in the same order as equals with multiplier 31, using content hashes for
     * arrays so equal objects hash equally.
     */
    override fun hashCode(): Int {
        var result = Arrays.hashCode(unsupportedManufacturers)
        result = 31 * result + Arrays.hashCode(unsupportedModelNames)
        result = 31 * result + grapheneEnabled.hashCode()
        result = 31 * result + dialPollingTime.hashCode()
        return result
    }
}
