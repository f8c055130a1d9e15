/*
 * Jackson-bound pair of pid and title; unknown JSON fields are ignored and missing ones become
 * empty strings.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFJaldeVo(
        @JsonProperty("pid")
        val pid: String = "",

        @JsonProperty("title")
        val title: String = ""
)
