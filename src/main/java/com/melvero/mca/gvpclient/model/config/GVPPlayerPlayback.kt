/*
 * Reads player playback settings from JSON, ignoring unknown keys.
 */
package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class GVPPlayerPlayback(
    @field:JsonProperty("BUFFERING_TIME")
    var bufferingTime: Int = 0,
    @field:JsonProperty("PREFERRED_SUBTITLE_SOURCE")
    var preferredSubtitleSource: Int = 0,
    @field:JsonProperty("THUMBNAILS_LOW_QUALITY")
    var thumbnailsLowQuality: Int = DEFAULT_THUMBNAIL_LOW_QUALITY,
    @field:JsonProperty("THUMBNAILS_HIGH_QUALITY")
    var thumbnailsHighQuality: Int = DEFAULT_THUMBNAIL_HIGH_QUALITY
)

/**
 * Defaults used when THUMBNAILS_LOW_QUALITY or THUMBNAILS_HIGH_QUALITY is absent, so a missing key
 * gives 2 and 3 rather than the 0 the other fields get.
 */
const val DEFAULT_THUMBNAIL_LOW_QUALITY = 2
const val DEFAULT_THUMBNAIL_HIGH_QUALITY = 3
