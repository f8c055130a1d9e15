package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

/**
 * Holds information about if we need to order audio, tracks and subs, and what language is preferred.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class LanguageOrder(

    /**
     * Audio language preferred (it's the same for VOD and EPG)
     */
    @JsonProperty("AUDIO")
    var audio: String? = null,

    /**
     * Subtitles language preferred (it's the same for VOD and EPG)
     */
    @JsonProperty("SUBTITLE")
    var subtitle: String? = null,

    @JsonProperty("SPECIAL_AUDIOS_PREFERENCE")
    var specialAudioPreference: Int? = null

) : Serializable
