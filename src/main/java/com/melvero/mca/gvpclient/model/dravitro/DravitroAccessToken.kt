package com.melvero.mca.gvpclient.model.dravitro

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.melvero.mca.gvpclient.model.AccessToken

/**
 * The session token a login or renew call answers with; the expiration is in seconds.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DravitroAccessToken(
        @JsonProperty("Token") var token: String? = null,
        @JsonProperty("Expiration") var expiration: Long = -1
)

fun DravitroAccessToken.toAccessToken(): AccessToken = AccessToken(token, expiration)
