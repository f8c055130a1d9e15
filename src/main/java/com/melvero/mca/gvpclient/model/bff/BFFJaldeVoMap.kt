/*
 * Jackson-bound response with a list of BFFJaldeVo, a requestId and a version.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The JSON key channelMaps fills contents; missing keys give an empty list or empty strings.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFJaldeVoMap(
        @JsonProperty("channelMaps")
        val contents: List<BFFJaldeVo> = emptyList(),

        @JsonProperty("requestId")
        val requestId: String = "",

        @JsonProperty("version")
        val version: String = ""
)
