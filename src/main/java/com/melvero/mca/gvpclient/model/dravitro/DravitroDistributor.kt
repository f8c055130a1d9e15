package com.melvero.mca.gvpclient.model.dravitro

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Models the distributor of a catalogue item
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DravitroDistributor(
        @JsonProperty("ID") @JvmField var id: Long = 0,
        @JsonProperty("Title") @JvmField var title: String? = null
)
