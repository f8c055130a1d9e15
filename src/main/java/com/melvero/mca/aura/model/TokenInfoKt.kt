/*
 * Extensions that check a token's expiry against the current time and prefix strings with Bearer
 * or APIKEY.
 */
@file:JvmName("TokenInfoKt")

package com.melvero.mca.aura.model

import java.util.Date

/**
 * A null receiver, or an expiry at or before the current instant, yields false.
 */
fun TokenInfo?.isValid() : Boolean = (this != null && this.expired.after(Date()))
fun TokenInfo.toTokenBearer() : String = token.toTokenBearer()
fun String?.toTokenBearer() : String = "Bearer $this"
fun String?.toApiKeyValue() : String = "APIKEY $this"
