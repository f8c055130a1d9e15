/*
 * Live channel record read from JSON. Only pid is required, unknown fields are ignored, and a
 * missing maxLiveNowGap becomes 0.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Optional fields stay null when absent; toLiveChannel replaces them with defaults.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFLiveChannel(
    val pid: String,
    val title: String?,
    @JsonProperty("callLetter")
    val callLetter: String?,
    val image: BFFImage?,
    val channelNumber: Long?,
    val epgLiveChannelReferenceId: Long?,
    val hasPlayListExperience : Boolean?,
    val isFastChannel : Boolean?,
    val maxLiveNowGap: Int = 0
)
