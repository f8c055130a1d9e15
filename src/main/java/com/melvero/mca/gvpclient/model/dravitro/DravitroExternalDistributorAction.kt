package com.melvero.mca.gvpclient.model.dravitro

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Models a single external distributor action
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DravitroExternalDistributorAction(
        @JsonProperty("Url") var url: String = "",
        @JsonProperty("Action") var action: Int = -1
)
