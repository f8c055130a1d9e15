/*
 * Holds a Token and a MoP string read from JSON, each null when absent, with unknown keys ignored.
 */
package com.melvero.mca.gvpclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class NetflixToken(

    @JsonProperty("Token")
    @JvmField
    val token: String? = null,

    @JsonProperty("MoP")
    @JvmField
    val methodOfPayment: String? = null
)
