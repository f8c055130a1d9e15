package com.melvero.mca.gvpclient.model.dravitro

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Models an age rating as the middleware sends it; toAgeRating turns it into the app's AgeRating.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DravitroAgeRating(
        @JsonProperty("ID") var id: Long = 0,
        @JsonProperty("Age") var age: Int = 0,
        @JsonProperty("Name") var name: String? = null,
        @JsonProperty("Title") var title: String? = null,
        @JsonProperty("Code") var code: String? = null,
        @JsonProperty("IsAdult") var isAdult: Boolean = false,
        @JsonProperty("IsHidden") var isHidden: Boolean = false,
        @JsonProperty("Icon") var icon: DravitroImage? = null,
        @JsonProperty("Logo") var logo: DravitroImage? = null
)
