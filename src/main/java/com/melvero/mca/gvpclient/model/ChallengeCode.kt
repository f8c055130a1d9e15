/*
 * Reads Challenge and Url from JSON into nullable strings, which are null when absent. Other keys
 * are ignored.
 */
package com.melvero.mca.gvpclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class ChallengeCode(
        @JsonProperty("Challenge") val challenge: String? = null,
        @JsonProperty("Url") val url: String? = null
)
