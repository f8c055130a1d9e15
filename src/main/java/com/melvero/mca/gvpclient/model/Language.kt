/*
 * Describes a language parsed from the ID, Code, Isocode and Title JSON keys, with unknown keys
 * ignored and id defaulting to -1.
 */
package com.melvero.mca.gvpclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class Language(
        @JsonProperty("ID") var id: Long = -1,
        @JsonProperty("Code") var code: String? = null,
        @JsonProperty("Isocode") var isoCode: String? = null,
        @JsonProperty("Title") var title: String? = null
) : Serializable {
    /**
     * Widens the Int id to Long, and leaves isoCode and title null.
     */
    constructor(id: Int, code: String) : this(id.toLong(), code)
    /**
     * Same as above, but also sets isoCode, so only title stays null.
     */
    constructor(id: Int, code: String, isoCode: String) : this(id.toLong(), code, isoCode)
}
