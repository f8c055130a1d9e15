/*
 * Reports a failed subscription purchase as a single action_item event, or no events when the
 * subscription is missing. purchaseParams merges the suscripcion_purchase_ko name, the shared
 * subscription fields, the price map and the error details in that order.
 */
package app.analytics4

import app.analytics.events.AnalyticsEventData
import app.analytics.events.AnalyticsEventMapper
import app.analytics5.subscriptionParams
import app.analytics5.subscriptionPriceMap
import app.security.putAllFrom
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalSubscription

// ========== Main Mapper ==========

class SubscriptionPurchaseFailMapper : AnalyticsEventMapper {
    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> =
        event.subscription?.let { buildItems(it) } ?: emptyList()

    private fun buildItems(s: AnalyticsGlobalSubscription): List<AnalyticsEventData> = listOf(
        AnalyticsEventData(name = "action_item", params = purchaseParams(s)),
    )

    private fun purchaseParams(s: AnalyticsGlobalSubscription): Map<String, Any?> = buildMap {
        putAllFrom { eventNameParams() }
        putAllFrom { s.subscriptionParams() }
        putAllFrom { s.subscriptionPriceMap() }
        // Error fields come from the subscription object, and their keys match those of
        // RentalPurchaseFailMapper, so both failure kinds can be read the same way.
        putAllFrom { errorParams(s) }
    }

    private fun eventNameParams(): Map<String, Any?> = mapOf(
        "eventName" to "suscripcion_purchase_ko",
    )

    private fun errorParams(s: AnalyticsGlobalSubscription): Map<String, Any?> = mapOf(
        "errorCodigo" to s.errorCode,
        "errorDescriptivo" to s.errorDescription,
    )
}
