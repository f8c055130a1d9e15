/*
 * Jackson-mapped home zone response with a nullable result string and last user update time;
 * unknown JSON fields are ignored.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFHomeZone(
    @JsonProperty("result")
    var result: String?,
    @JsonProperty("lastUserUpdate")
    var lastUserUpdate: Long?
)
