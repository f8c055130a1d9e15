/*
 * Jackson-mapped, Serializable subtitle with an id, language, URL and extension; the secondary
 * constructors build the Language from its parts.
 */
package com.melvero.mca.gvpclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class Subtitle(
    @JsonProperty("ID") @JvmField val id: Long = -1,
    @JsonProperty("Language") @JvmField var language: Language? = null,
    @JsonProperty("URL") val url: String? = null,
    @JsonProperty("Extension") val extension: String? = null
) : Serializable {
    // Constructors
    constructor(id: Long, language: Language) : this(id, language, null, null)
    /**
     * Reuses the subtitle id as the Language id, so both hold the same value.
     */
    constructor(id: Long, language: String) : this(id, Language(id, language), null, null)
    /**
     * Widens the Int id to Long for both the subtitle and its Language; url and extension keep
     * their null defaults.
     */
    constructor(id: Int, code: String?, isoCode: String?) : this(id.toLong(), Language(id.toLong(), code, isoCode))
}
