/*
 * Maps the DEFAULTSETTINGS section of the global configuration from JSON, and unknown keys are
 * ignored.
 */
package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Only dolbyDigitalPlusUserSetting is nullable with a null default; the two map fields and the
 * list start out empty.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class GlobalDefaultSettings(
	@field:JsonProperty("HOME_AUTOPLAY_USR_SETTING")
	var isHomeAutoplayUserSetting: Boolean = false,

	@field:JsonProperty("HOME_CACHE_TIMESTAMPS")
	var homeCacheTimestamps: String? = null,

	@field:JsonProperty("PASSWORD_INLINE_VALIDATION_CHECKS")
	var passwordInlineValidationChecks: List<ValidationChecks>? = emptyList(),

	@field:JsonProperty("MIN_TIME_IN_BG_FOR_REDIRECT_TO_PROFILE_SELECTION")
	var minTimeInBgForRedirectToProfileSelection: HashMap<String, Long> = HashMap(),

	@field:JsonProperty("DOLBY_DIGITAL_PLUS_USER_SETTING")
	val dolbyDigitalPlusUserSetting: HashMap<String, Boolean>? = null
)
