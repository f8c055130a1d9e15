/*
 * Holds an optional blocked flag and age rating for a profile, and Jackson ignores unknown
 * incoming fields.
 */
package com.melvero.mca.gvpclient.model.bff.requestmodel

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFProfileWithParamsRequestBody(
    @JsonProperty(IS_BLOCKED_PARAM) val isBlocked: Boolean?,
    @JsonProperty(AGE_RATING_PARAM) val ageRating: Int?,
)
