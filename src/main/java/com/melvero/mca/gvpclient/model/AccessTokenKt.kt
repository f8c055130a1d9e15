/*
 * Treats a token as expired 60 seconds early. For example, expiration 1000 with server time 950
 * counts as expired, since 1000 < 1010.
 */
@file:JvmName("AccessTokenKt")

package com.melvero.mca.gvpclient.model

import app.config.GVPConfiguration

val AccessToken.isExpired: Boolean
    get() = expiration < GVPConfiguration.serverTimeSeconds + TOKEN_EXPIRATION_MARGIN_SECS

private const val TOKEN_EXPIRATION_MARGIN_SECS = 60
