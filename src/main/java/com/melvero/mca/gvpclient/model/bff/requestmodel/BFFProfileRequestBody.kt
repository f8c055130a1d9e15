/*
 * Holds a profile name and an optional image identifier, keyed by package-level constants shared
 * with its map conversion.
 */
package com.melvero.mca.gvpclient.model.bff.requestmodel

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFProfileRequestBody(
    @JsonProperty(NAME_PARAM) val name: String,
    @JsonProperty(PROFILE_IMAGE_PID_PARAM) val profileImagePid: String?,
){
}
