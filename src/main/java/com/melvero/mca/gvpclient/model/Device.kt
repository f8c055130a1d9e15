/*
 * Holds one device record read from JSON by Jackson, with annotations mapping the capitalized keys
 * onto Kotlin properties. Constructor defaults are -1 for numbers, false for flags and null for
 * text.
 */
package com.melvero.mca.gvpclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Keys not declared here are skipped rather than failing deserialization; enabled is an Int, not a
 * Boolean.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Device (
        @JsonProperty("ID")
        val id: Int = -1,
        @JsonProperty("DeviceId")
        val deviceId: String? = null,
        @JsonProperty("FriendlyName")
        val friendlyName: String? = null,
        @JsonProperty("DeviceTypeId")
        val deviceTypeId: Int = -1,
        @JsonProperty("CreationDate")
        val creationDate: Long = -1,
        @JsonProperty("Enabled")
        val enabled: Int = -1,
        @JsonProperty("DeviceExternalId")
        val deviceExternalId: String? = null,
        @JsonProperty("Master")
        val master: Boolean = false,
        @JsonProperty("TokenEnabled")
        val tokenEnabled: Boolean = false,
        @JsonProperty("NotificationToken")
        val notificationToken: String? = null,
        @JsonProperty("DeviceModel")
        val deviceModel: String? = null,
        @JsonProperty("LastLogin")
        val lastLogin: Long = -1
)
