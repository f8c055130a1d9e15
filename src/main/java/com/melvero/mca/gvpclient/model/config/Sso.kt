/*
 * Binds the external-authentication settings from JSON: an on/off flag, three URL strings and an
 * optional list of AuthenticatorConfig entries.
 */
package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Absent keys keep their defaults, false or null, and unrecognized keys are skipped rather than
 * failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class Sso(
    @JsonProperty("EXTERNAL_AUTH")
    var externalAuth: Boolean = false,
    @JsonProperty("EXTERNAL_AUTH_TV_REGISTER")
    var externalAuthTVRegisterUrl: String? = null,
    @JsonProperty("EXTERNAL_AUTH_PASSWORD_RECOVERY")
    var externalAuthPasswordRecoveryUrl: String? = null,
    @JsonProperty("EXTERNAL_AUTH_PASSWORD_CHANGE")
    var externalAuthPasswordChangeUrl: String? = null,
    @JsonProperty("AUTHENTICATOR_CONFIG")
    var authenticatorConfig: List<AuthenticatorConfig>? = null
)
