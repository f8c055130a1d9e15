/*
 * Wraps one Playback flag from JSON that stays true when the key is absent, with unknown keys
 * ignored.
 */
package com.melvero.mca.gvpclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Playback {

    @JsonProperty("Playback")
    var playback: Boolean = true

    override fun toString(): String {
        return "Playback(playback=$playback)"
    }
}
