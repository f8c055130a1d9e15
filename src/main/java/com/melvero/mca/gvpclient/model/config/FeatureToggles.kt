/*
 * Binds feature switches from JSON by upper-case key names; every toggle defaults to false, so a
 * feature stays off unless the configuration sets it to true.
 */
package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown keys are ignored, so extra toggles in the payload do not make parsing fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class FeatureToggles(
        @field:JsonProperty("BINGE_WATCHING_ENABLED")
        var bingeWatchingEnabled: Boolean = false,

        @field:JsonProperty("CPVR_ENABLED")
        var cpvrEnabled: Boolean = false,

        @field:JsonProperty("RPVR_ENABLED")
        var rpvrEnabled: Boolean = false,

        @field:JsonProperty("PROFILE_BLOCKING_ENABLED")
        var profileBlockingEnabled: Boolean = false,

        @field:JsonProperty("PARENTAL_CONTROL_PIN_STRENGTH_VALIDATION_ENABLED")
        var parentalControlPinStrengthValidationEnabled: Boolean = false) {

}
