/*
 * Jackson-bound voucher record mapping capitalized JSON keys onto constructor parameters, ignoring
 * unknown keys; every field is nullable.
 */
package com.melvero.mca.gvpclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Equality and hashing come from the data class and cover all six fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Voucher(
    @param:JsonProperty("VoucherName")
    var voucherName: String? = null,

    @param:JsonProperty("VoucherDescription")
    var voucherDescription: String? = null,

    @param:JsonProperty("Discount")
    var discount: Float? = null,

    @param:JsonProperty("OriginalPrice")
    var originalPrice: Float? = null,

    @param:JsonProperty("FinalPrice")
    var finalPrice: Float? = null,

    @param:JsonProperty("RemainingMonthRedemptions")
    var remainingMonthRedemptions: Int? = null
)
