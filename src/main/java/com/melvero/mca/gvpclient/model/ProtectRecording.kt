/*
 * Reads a recording's protection flag from JSON, defaulting to false.
 */
package com.melvero.mca.gvpclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class ProtectRecording {
    @JsonProperty("isProtected")
    var isProtected: Boolean = false

    /**
     * Written out explicitly because this is a plain class, not a data class.
     */
    override fun toString(): String = "ProtectRecording(isProtected=$isProtected)"
}
