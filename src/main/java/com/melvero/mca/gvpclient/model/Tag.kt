/*
 * Jackson-mapped tag with a creation date, an integer type code and a boolean value; missing
 * properties stay at -1 or false.
 */
package com.melvero.mca.gvpclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class Tag(
    @JsonProperty("CreationDate") val creationDate: Long = -1,
    @JsonProperty("Type") @JvmField var type: Int = -1,
    @JsonProperty("Value") @JvmField var value: Boolean = false
)
