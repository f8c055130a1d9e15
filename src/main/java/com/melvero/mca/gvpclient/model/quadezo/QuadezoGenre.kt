/*
 * Jackson model of a genre read from Quadezo JSON, with a mapping to the app Genre.
 */
package com.melvero.mca.gvpclient.model.quadezo

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.melvero.mca.gvpclient.model.app.Genre
import app.catalog5.parseIdFromPid

/**
 * Unknown JSON keys are ignored, and every field defaults to null when its key is absent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class QuadezoGenre(
    @param: JsonProperty("Pid")
    var pid: String? = null,
    @param: JsonProperty("Title")
    var title: String? = null,
    @param: JsonProperty("ShortDescription")
    var description: String? = null,
    @param: JsonProperty("AgeRatingPid")
    var ageRatingPid: String? = null
)

/**
 * The id is parsed from pid and a null title becomes an empty name. description and ageRatingPid
 * are not carried over.
 */
fun QuadezoGenre.toGenre() = Genre(
    id = parseIdFromPid(pid),
    name = this.title.orEmpty()
)
