/*
 * Token string with its expires_in count, which defaults to zero, and a required expiry Date.
 */
package com.melvero.mca.aura.model

import java.util.Date

data class TokenInfo(
    val token: String?,
    val expires_in: Int = 0,
    val expired: Date
)
