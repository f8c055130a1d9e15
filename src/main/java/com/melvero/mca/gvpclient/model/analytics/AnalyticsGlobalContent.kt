package com.melvero.mca.gvpclient.model.analytics

/** UNDEFINED CONTENT PRICE */
const val UNDEFINED_PRICE: Float = -1f

/**
 * Zero counts as defined; -1 and anything lower do not.
 */
fun AnalyticsGlobalContent.isPriceDefined() = price > UNDEFINED_PRICE
