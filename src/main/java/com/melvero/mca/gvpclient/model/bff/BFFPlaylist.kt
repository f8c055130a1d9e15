/*
 * Holds playlist items parsed from JSON, with their offset and count.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown fields are ignored. contents defaults to empty, and offset and count default to zero.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFPlaylist(
        @JsonProperty("contents")   val contents: List<BFFItem> = listOf(),
        @JsonProperty("offset")     val offset: Int = 0,
        @JsonProperty("count")      val count: Int = 0
){}
