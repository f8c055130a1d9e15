/*
 * Maps a JSON object with ID and Title into mutable fields, which default to -1 and null when
 * those keys are absent.
 */
package com.melvero.mca.gvpclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class Person(

    @JsonProperty("ID")
    @JvmField
    var id: Long = -1,

    @JsonProperty("Title")
    @JvmField
    var title: String? = null
)
