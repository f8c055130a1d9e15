/*
 * Maps integer payment codes to PaymentType constants.
 */
package com.melvero.mca.gvpclient.model.type

enum class PaymentType(val value: Int) {
    UNKNOWN(0),
    PAYPAL(1),
    EWALLET(2),
    BILLING(3),
    WORLDPAY(4),
    WEBPAY(5),
    SIA(6);

    companion object {
        /**
         * A null or unmatched code, such as 7, falls back to UNKNOWN.
         */
        fun fromInt(value: Int?): PaymentType {
            return entries.firstOrNull { it.value == value } ?: UNKNOWN
        }
    }
}
