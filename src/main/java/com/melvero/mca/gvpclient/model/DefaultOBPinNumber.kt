/*
 * Parses a default PIN value and its raw type id. defaultValue is a var, so it can be replaced
 * after parsing.
 */
package com.melvero.mca.gvpclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class DefaultOBPinNumber(
        @JsonProperty("DefaultValue") var defaultValue: String? = null,
        @JsonProperty("PinTypeId") val pinType: Int = -1
)
