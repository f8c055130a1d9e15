package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.HashMap

/**
 * Validation checks.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ValidationChecks(
    @JsonProperty("regexp") var regexp: HashMap<String, String>? = null,

    @JsonProperty("description") var description: String? = null
)
