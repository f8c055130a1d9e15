/*
 * Carries the authorization URL and nonce from an OIDC login request. Both are nullable and ignore
 * unknown JSON keys, and the class is Serializable.
 */
package com.melvero.mca.gvpclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class BuildOidcAuthResponse(
    @JsonProperty("authUrl")
    val authUrl: String? = null,

    @JsonProperty("nonce")
    val nonce: String? = null
) : Serializable
