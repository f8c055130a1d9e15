/*
 * Describes a thumbnail sprite sheet's layout as Jackson reads it, using capitalized JSON keys and
 * skipping unknown ones.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFThumbnailMetadata(
    @JsonProperty("Columns") val columns: Int = 0,
    @JsonProperty("Duration") val duration: Int = 0,
    @JsonProperty("MediaUrl") val mediaUrl: String = "",
    @JsonProperty("Rows") val rows: Int = 0,
    @JsonProperty("SpriteHeight") val spriteHeight : Int = 0,
    @JsonProperty("SpriteWidth") val spriteWidth : Int = 0,
    @JsonProperty("StartNumber") val startNumber : Int?,
    @JsonProperty("TileFillingOffset") val tileFillingOffset : Int = 0,
    @JsonProperty("StreamStartTime") val streamStartTime : Int = 0
)
