/*
 * Describes one subscription for analytics; every field has a default, so an empty instance can be
 * built and its fields set one by one.
 */
package com.melvero.mca.gvpclient.model.analytics

data class AnalyticsGlobalSubscription (
    var id: Int = 0,
    var name: String = "",
    var subscriptionCategory: String = "",
    var price: Float = 0f,
    var purchaseButton: Boolean = false,
    var subscribed: Boolean = false,
    var numberOfChannels: Int = 0,
    var errorCode: String = "",
    var errorDescription: String = "",
    var deeplinkingURL: String = ""
)
