/*
 * Describes how amounts are formatted, read from mixed-case JSON keys. An absent separator falls
 * back to the constants in CurrencyFormatKt, while decimals are off and the format string is null
 * by default.
 */
package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class CurrencyFormat(
    @field:JsonProperty("CurrencyFormat")
    var currencyFormat: String? = null,
    @field:JsonProperty("UseOfDecimals")
    var useOfDecimals: Boolean = false,
    @field:JsonProperty("DecimalSeparator")
    var decimalSeparator: String = DEFAULT_DECIMAL_SEPARATOR,
    @field:JsonProperty("MillarSeparator")
    var millarSeparator: String = DEFAULT_MILLAR_SEPARATOR
)
