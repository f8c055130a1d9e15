/*
 * Binds EPG settings from JSON: the channel order defaults to 1, and the memory threshold stays
 * null when its key is absent.
 */
package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Epg(
		@field:JsonProperty("DEFAULT_CHANNEL_ORDER")
		var defaultChannelOrder: Int = 1,
		@field:JsonProperty("EPG_MEMORY_THRESHOLD")
		var epgMemoryThreshold: Int? = null) {
}
