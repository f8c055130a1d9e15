/*
 * Binds the SIA_ENABLED JSON flag, which stays false when absent; other keys are ignored.
 */
package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Sia(
    @JsonProperty("SIA_ENABLED")
    var siaEnabled: Boolean = false
)
