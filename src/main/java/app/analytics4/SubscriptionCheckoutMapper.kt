/*
 * Maps a subscription checkout into three events, or into none when the event has no subscription.
 * The action item and the begin_checkout event share the subscription's own parameters. They take
 * price data from different helpers: subscriptionPriceMap for the action item and
 * subscriptionPriceParams for begin_checkout.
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

class SubscriptionCheckoutMapper : AnalyticsEventMapper {
    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        return event.subscription?.let { subscription ->
            buildItems(subscription)
        }.orEmpty()
    }

    /**
     * The third entry, suscripcion_begin_checkout, carries a name only and no parameters.
     */
    private fun buildItems(subscription: AnalyticsGlobalSubscription) = listOf(
        AnalyticsEventData(
            name = "action_item",
            params = beginCheckoutParams(subscription)
        ),
        AnalyticsEventData(
            name = "begin_checkout",
            params = checkoutItemParams(subscription)
        ),
        AnalyticsEventData(name = "suscripcion_begin_checkout")
    )

    /**
     * The parameters go into a linkedMapOf, so entries keep the order they are added in: eventName
     * first, then the subscription fields, then the price.
     */
    private fun beginCheckoutParams(subscription: AnalyticsGlobalSubscription): Map<String, Any> =
        linkedMapOf<String, Any>().putAllFrom {
            paymentEventParams()
        }.putAllFrom {
            subscription.subscriptionParams()
        }.putAllFrom {
            subscription.subscriptionPriceMap()
        }

    private fun checkoutItemParams(subscription: AnalyticsGlobalSubscription): Map<String, Any> =
        linkedMapOf<String, Any>().putAllFrom {
            subscription.subscriptionParams()
        }.putAllFrom {
            subscription.subscriptionPriceParams()
        }

    private fun paymentEventParams(): Map<String, Any> =
        mapOf("eventName" to "suscripcion_pago")
}
