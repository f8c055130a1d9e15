/*
 * Maps one payment method entry from JSON, ignoring unknown keys; a missing ID or PaymentType
 * becomes -1, while missing booleans become false.
 */
package com.melvero.mca.gvpclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class PaymentMethod(

    @JsonProperty("ID")
    val id: Long = -1,

    @JsonProperty("IsNew")
    val isNew: Boolean = false,

    @JsonProperty("PaymentType")
    @JvmField
    val paymentType: Int = -1,

    @JsonProperty("Title")
    val title: String? = null,

    @JsonProperty("UserDefault")
    val userDefault: Boolean = false
)
