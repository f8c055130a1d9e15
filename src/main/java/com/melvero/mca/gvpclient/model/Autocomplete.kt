/*
 * Wraps the hits of an autocomplete response. The list defaults to empty but is typed nullable, so
 * readers must check for null.
 */
package com.melvero.mca.gvpclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class Autocomplete(
    @JsonProperty("hits")
    val hits: List<Hit>? = emptyList()
)
