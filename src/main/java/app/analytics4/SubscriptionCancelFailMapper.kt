/*
 * Reports a failed subscription cancellation as one action_item event, or nothing when the event
 * has no subscription. All parameters sit in one flat map instead of merged helper groups.
 */
package app.analytics4

import app.analytics.events.AnalyticsEventData
import app.analytics.events.AnalyticsEventMapper
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalSubscription

// ========== Main Mapper ==========

class SubscriptionCancelFailMapper : AnalyticsEventMapper {
    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> =
        event.subscription?.let { buildItems(it) } ?: emptyList()

    private fun buildItems(s: AnalyticsGlobalSubscription): List<AnalyticsEventData> = listOf(
        AnalyticsEventData(name = "action_item", params = cancelKoParams(s)),
    )

    /**
     * The price goes under the key price, not value as in the rental add_to_cart and
     * begin_checkout maps, and the currency is fixed to cop.
     */
    private fun cancelKoParams(s: AnalyticsGlobalSubscription): Map<String, Any?> = mapOf(
        "eventName" to "suscripcion_cancel_ko",
        "errorCodigo" to s.errorCode,
        "errorDescriptivo" to s.errorDescription,
        "item_category" to "suscripcion",
        "item_id" to s.id,
        "item_name" to s.name,
        "currency" to "cop",
        "price" to s.price,
    )
}
