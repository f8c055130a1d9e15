package app.analytics.purchase

import app.analytics.events.AnalyticsEventData
import app.analytics.events.AnalyticsEventMapper
import app.analytics5.subscriptionParams
import app.analytics5.subscriptionPriceMap
import app.security.putAllFrom
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalSubscription

/**
 * A subscription bought on the external purchase page instead of in the app (PURCHASE_SVOD_EXTERNAL,
 * sent where the in-app path sends add-to-cart): the add-to-cart action_item payload plus the
 * purchase URL under suscription_URL, as SubscriptionCancelUrlMapper does for cancellations. No
 * event without a subscription.
 */
class SubscriptionExternalMapper : AnalyticsEventMapper {

    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> =
        event.subscription?.let { listOf(AnalyticsEventData("action_item", externalParams(it))) }
            .orEmpty()

    private fun externalParams(s: AnalyticsGlobalSubscription): Map<String, Any?> =
        linkedMapOf<String, Any?>("eventName" to "suscripcion_add_to_cart")
            .putAllFrom { s.subscriptionParams() }
            .putAllFrom { s.subscriptionPriceMap() }
            .putAllFrom { mapOf("suscription_URL" to s.deeplinkingURL) }
}
