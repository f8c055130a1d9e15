package com.melvero.mca.gvpclient.model.dravitro

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The answer of an action call: whether the action was carried out.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DraviTroActionExecuted(
        @JsonProperty("Executed") var executed: Boolean = false
)
