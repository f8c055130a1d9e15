/*
 * Holds one hit entry from JSON: the hit text plus its item and match type, each optional.
 */
package com.melvero.mca.gvpclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class Hit(
		@JsonProperty("hit")
		val hit: String? = null,
		@JsonProperty("itemType")
		val itemType: String? = null,
		@JsonProperty("matchType")
		val matchType: String? = null
)
