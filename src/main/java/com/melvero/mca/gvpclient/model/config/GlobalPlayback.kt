/*
 * Maps the PLAYBACK section of the global configuration, ignoring unknown keys.
 */
package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Missing numeric keys stay 0, and a missing placeholder stays null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class GlobalPlayback(
	@field:JsonProperty("BUFFER_CDN")
	var bufferCDN: Long = 0,
	@field:JsonProperty("URL_PLACEHOLDER")
	var urlPlaceholder: String? = null,
	@field:JsonProperty("HEARTBEAT_WINDOW")
	var hearbeatWindow: Long = 0
)
