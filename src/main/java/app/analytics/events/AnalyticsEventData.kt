package app.analytics.events

import app.analytics4.AnalyticsPurchaseInAppData as InAppPurchaseData

/**
 * Every field is optional. Each mapper entry fills one concern: an event with params, a user id,
 * user properties or a screen name.
 */
data class AnalyticsEventData(
    val eventName: String? = null,
    val params: Map<String, Any?>? = null,
    val userId: String? = null,
    val screenName: String? = null,
    val userProperties: Map<String, Any?>? = null,
    val purchaseInApp: InAppPurchaseData? = null,
    val userNavigationPerformanceMetrics: Boolean = false,
) {
    /** The form most mappers write: the event under `name`, with or without its params. */
    constructor(name: String?) : this(eventName = name)
    constructor(name: String?, params: Map<String, Any?>?) : this(eventName = name, params = params)
}
