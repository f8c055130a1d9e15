/*
 * Holds one line-up preference and keeps only the Pid key, which defaults to an empty string.
 */
package com.melvero.mca.gvpclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class LineUpPreference(
    @JsonProperty("Pid") var pid: String = ""
)
