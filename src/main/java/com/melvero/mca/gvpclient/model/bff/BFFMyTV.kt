/*
 * Top-level JSON response holding my TV sections and errors, each an empty list when absent, plus
 * a requestId that may be null.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFMyTV(
    @JsonProperty("myTv")
    val myTv: List<BFFMyTVSection> = listOf(),
    @JsonProperty("errors")
    val errors: List<BFFError> = listOf(),
    @JsonProperty("requestId")
    val requestId: String?
)
