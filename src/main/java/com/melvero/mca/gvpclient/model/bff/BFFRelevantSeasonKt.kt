@file:JvmName("BFFRelevantSeasonKt")

package com.melvero.mca.gvpclient.model.bff

import com.melvero.mca.gvpclient.model.type.PaymentType

/**
 * A valid [BFFRelevantSeason] is non-null and has at least one episode.
 */
fun BFFRelevantSeason?.isValidSeason(): Boolean {
    return this != null && this.episodes.isNotEmpty()
}

/**
 * Payment is stored as a raw int and defaults to PaymentType.UNKNOWN.value.
 */
fun BFFRelevantSeason.paymentType(): PaymentType = PaymentType.fromInt(payment)
