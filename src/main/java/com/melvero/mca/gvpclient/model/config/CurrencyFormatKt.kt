/*
 * Defaults used by CurrencyFormat when its JSON omits either separator.
 */
package com.melvero.mca.gvpclient.model.config

const val DEFAULT_DECIMAL_SEPARATOR = ","
const val DEFAULT_MILLAR_SEPARATOR = "."
