/*
 * Records a subscription cancellation as one interaccion event, using a category, action and label
 * parameter layout. With no subscription on the event, no events are produced.
 */
package app.analytics4

import app.analytics.events.AnalyticsEventData
import app.analytics.events.AnalyticsEventMapper
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalSubscription

// ========== Main Mapper ==========

class SubscriptionCancelMapper : AnalyticsEventMapper {
    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> =
        event.subscription?.let { buildItems(it) } ?: emptyList()

    private fun buildItems(s: AnalyticsGlobalSubscription): List<AnalyticsEventData> = listOf(
        AnalyticsEventData(name = "interaccion", params = cancelParams(s)),
    )

    /**
     * eventCategory comes from the subscription's own category, so it varies per subscription,
     * while eventAction is fixed to cancelar.
     */
    private fun cancelParams(s: AnalyticsGlobalSubscription): Map<String, Any?> = mapOf(
        "eventName" to "suscripcion_cancelar",
        "eventCategory" to s.subscriptionCategory,
        "eventAction" to "cancelar",
        "eventLabel" to s.name,
    )
}
