/*
 * Maps an add-to-cart event for a subscription into a single action item, or into an empty list
 * when the event carries no subscription. Its parameters are collected into an insertion-ordered
 * map in three steps: the fixed eventName, then the subscription's own parameters, then its price
 * map.
 */
package app.analytics4

import app.analytics.events.AnalyticsEventData
import app.analytics.events.AnalyticsEventMapper
import app.analytics5.subscriptionParams
import app.analytics5.subscriptionPriceMap
import app.security.putAllFrom
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalSubscription

class SubscriptionAddToCartMapper2 : AnalyticsEventMapper {
    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        return event.subscription?.let { subscription ->
            buildItems(subscription)
        }.orEmpty()
    }

    private fun buildItems(subscription: AnalyticsGlobalSubscription) = listOf(
        AnalyticsEventData(name = "action_item", params = buildParams(subscription))
    )

    private fun buildParams(subscription: AnalyticsGlobalSubscription): Map<String, Any> =
        linkedMapOf<String, Any>().putAllFrom {
            eventParams()
        }.putAllFrom {
            subscription.subscriptionParams()
        }.putAllFrom {
            subscription.subscriptionPriceMap()
        }

    /**
     * This eventName value is what sets this action item apart from the action items built by the
     * other subscription mappers.
     */
    private fun eventParams(): Map<String, Any> =
        mapOf("eventName" to "suscripcion_add_to_cart")
}
