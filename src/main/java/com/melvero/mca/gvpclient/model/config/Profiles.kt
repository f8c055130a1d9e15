/*
 * Carries the profile-name pattern that Jackson reads from JSON configuration.
 */
package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown keys are ignored, and an absent key leaves the pattern null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Profiles(
		// Regular expression for the profile naming
		@field:JsonProperty("PROFILE_NAME_REGEXP")
		var profileNameRegexp: String? = null
)
