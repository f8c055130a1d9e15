/*
 * Maps PIN state from JSON into mutable public fields; a missing Type stays -1, and a missing
 * Enabled or FirstUse stays false.
 */
package com.melvero.mca.gvpclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class PinStatus(

    @JsonProperty("Type")
    @JvmField
    var type: Int = -1,

    @JsonProperty("Enabled")
    @JvmField
    var isEnabled: Boolean = false,

    @JsonProperty("FirstUse")
    @JvmField
    var firstUse: Boolean = false
)
