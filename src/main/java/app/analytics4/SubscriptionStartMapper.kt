/*
 * Maps a subscription start into one action item, or into an empty list when the event has no
 * subscription.
 */
package app.analytics4

import app.analytics.events.AnalyticsEventData
import app.analytics.events.AnalyticsEventMapper
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalSubscription

class SubscriptionStartMapper : AnalyticsEventMapper {
    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        return event.subscription?.let { subscription ->
            buildItems(subscription)
        }.orEmpty()
    }

    private fun buildItems(subscription: AnalyticsGlobalSubscription) = listOf(
        AnalyticsEventData(name = "action_item", params = startParams(subscription))
    )

    /**
     * Only identifying fields are sent here, with no price, currency or transaction id, unlike the
     * cancel and checkout mappers.
     */
    private fun startParams(subscription: AnalyticsGlobalSubscription): Map<String, Any> =
        mapOf(
            "eventName" to "suscripcion_inicio",
            "item_category" to "suscripcion",
            "item_id" to subscription.id,
            "item_name" to subscription.name
        )
}
