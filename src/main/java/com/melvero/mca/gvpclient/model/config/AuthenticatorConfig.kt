/*
 * Holds platform and partition numbers read from mixed-case JSON keys.
 */
package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Both are nullable but default to 0.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class AuthenticatorConfig(
		@JsonProperty("PlatformId") var platformId: Int? = 0,
		@JsonProperty("Partition") var partition: Int? = 0)
