/*
 * Describes one field read from JSON, with an optional regular expression and mask for validating
 * its input.
 */
package com.melvero.mca.gvpclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class Field(
        @JsonProperty("ID")
        val id: Int = -1,
        @JsonProperty("Title")
        val title: String? = null,
        @JsonProperty("Field")
        @JvmField val field: Int = -1,
        @JsonProperty("ValidationRegex")
        @JvmField val validationRegex: String? = null,
        @JsonProperty("ValidationMask")
        val validationMask: String? = null
)
