/*
 * Jackson-bound home response holding request id, sections and errors, each bound by explicit
 * JsonProperty name.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class BFFHome {

	@JsonProperty("requestId")
    var requestId: String? = null

	/**
	 * Starts as an empty list and stays so if the key is missing.
	 */
	@JsonProperty("home")
    var home: List<BFFSection> = listOf()

	@JsonProperty("errors")
	var errors: List<BFFError> = listOf()
}
