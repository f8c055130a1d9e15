/*
 * Maps a subscription cancellation into one action item whose parameters are a fixed set of seven
 * fields.
 */
package app.analytics4

import app.analytics.events.AnalyticsEventData
import app.analytics.events.AnalyticsEventMapper
import app.format.formatWithArgs
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalSubscription

class SubscriptionCancelMapper2 : AnalyticsEventMapper {
    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        // Both the subscription and the transaction id must be present. If either is null, the
        // chain yields null and orEmpty turns it into an empty list, so no event is emitted.
        return event.subscription?.let { subscription ->
            event.transactionId?.let { transactionId ->
                buildActionItem(subscription, transactionId)
            }
        }.orEmpty()
    }

    private fun buildActionItem(
        subscription: AnalyticsGlobalSubscription,
        transactionId: String
    ) = listOf(
        AnalyticsEventData(name = "action_item", params = cancelParams(subscription, transactionId))
    )

    private fun cancelParams(subscription: AnalyticsGlobalSubscription, transactionId: String): Map<String, Any> =
        mapOf(
            "eventName" to "suscripcion_cancel_ok",
            "item_category" to "suscripcion",
            "item_id" to subscription.id,
            "item_name" to subscription.name,
            "currency" to "cop",
            "price" to subscription.price,
            "transaction_id" to "sus_%s".formatWithArgs(transactionId)
        )
}
