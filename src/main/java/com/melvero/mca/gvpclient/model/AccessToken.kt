/*
 * Carries a token string and its expiration time parsed from JSON, exposed as plain Java fields.
 */
package com.melvero.mca.gvpclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class AccessToken(
    @JsonProperty("Token")
    @JvmField val token: String? = null,

    @JsonProperty("Expiration")
    @JvmField var expiration: Long = -1) : Serializable
