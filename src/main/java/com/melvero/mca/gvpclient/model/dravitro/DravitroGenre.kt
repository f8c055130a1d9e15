package com.melvero.mca.gvpclient.model.dravitro

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Models a genre
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DravitroGenre(
        @JsonProperty("ID") var id: Long = 0,
        @JsonProperty("Title") var title: String? = null
)
