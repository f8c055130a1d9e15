/*
 * Holds a Url and an Action string from JSON. Both are null when absent, and unknown keys are
 * ignored.
 */
package com.melvero.mca.gvpclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class AmazonToken(
    @JsonProperty("Url")
    val url: String? = null,

    @JsonProperty("Action")
    val action: String? = null
)
