/*
 * Jackson-bound holder for one blackout area number read from the BlackoutArea key, ignoring
 * unknown keys.
 */
package com.melvero.mca.gvpclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class VideoServiceInfo {
    @field:JsonProperty("BlackoutArea")
    var blackoutArea: Int? = null

    override fun toString(): String {
        return "VideoServiceInfo(blackoutArea=$blackoutArea)"
    }
}
