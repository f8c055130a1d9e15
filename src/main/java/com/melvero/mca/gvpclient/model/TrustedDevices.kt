/*
 * Jackson-mapped current and maximum device counts plus the device list; absent properties leave
 * -1 or an empty list.
 */
package com.melvero.mca.gvpclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class TrustedDevices(
        @JsonProperty("Current") val current: Int = -1,
        @JsonProperty("Maximum") val maximum: Int = -1,
        @JsonProperty("List") val devices: List<Device> = emptyList()
)
