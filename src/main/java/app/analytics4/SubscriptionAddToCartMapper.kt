/*
 * Turns a subscription-bearing event into add-to-cart analytics, sending one to three events
 * depending on the subscription category. An action_item is sent whenever a subscription exists,
 * and the add_to_cart and suscripcion_add_to_cart events follow only for the category suscripcion.
 * Two price helpers are used: the action item takes subscriptionPriceMap, while add_to_cart takes
 * subscriptionPriceParams.
 */
package app.analytics4

import app.analytics.events.AnalyticsEventData
import app.analytics.events.AnalyticsEventMapper
import app.analytics5.subscriptionParams
import app.analytics5.subscriptionPriceMap
import app.analytics5.subscriptionPriceParams
import app.security.putAllFrom
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalSubscription

class SubscriptionAddToCartMapper : AnalyticsEventMapper {
    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> =
        event.subscription?.let { buildItems(it) } ?: emptyList()

    /**
     * listOfNotNull drops the nulls from the two ifs, so a category such as paquete, or a null
     * category, yields only the action_item, and the comparison is exact and case-sensitive.
     */
    private fun buildItems(s: AnalyticsGlobalSubscription): List<AnalyticsEventData> = listOfNotNull(
        AnalyticsEventData(name = "action_item", params = actionItemParams(s)),
        if (s.subscriptionCategory == "suscripcion")
            AnalyticsEventData(name = "add_to_cart", params = addToCartParams(s)) else null,
        if (s.subscriptionCategory == "suscripcion")
            AnalyticsEventData(name = "suscripcion_add_to_cart") else null,
    )

    private fun actionItemParams(s: AnalyticsGlobalSubscription): Map<String, Any?> = buildMap {
        putAllFrom { eventNameParams() }
        putAllFrom { s.subscriptionParams() }
        putAllFrom { s.subscriptionPriceMap() }
    }

    private fun addToCartParams(s: AnalyticsGlobalSubscription): Map<String, Any?> = buildMap {
        putAllFrom { s.subscriptionParams() }
        putAllFrom { s.subscriptionPriceParams() }
    }

    private fun eventNameParams(): Map<String, Any?> = mapOf(
        "eventName" to "suscripcion_add_to_cart",
    )
}
