package com.melvero.mca.gvpclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Response model for OIDC logout.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class BuildOidcLogoutResponse(
    @JsonProperty("LogoutUrl")
    val logoutUrl: String? = null,

    @JsonProperty("Nonce")
    val nonce: String? = null
)
