package com.melvero.mca.gvpclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * An area of interest the user can subscribe notifications to, known by its id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Interest(
        @JsonProperty("ID") @JvmField var id: Int = 0,
        @JsonProperty("Name") @JvmField var name: String? = null
)
