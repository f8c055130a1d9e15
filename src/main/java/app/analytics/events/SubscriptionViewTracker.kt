/*
 * Turns a subscription event into the detail events listed below, in that fixed order. The screen
 * name comes from passing the subscription name to formatWithArgs with the `suscripcion_%s`
 * template. That name is reused for the bare screen event and for the screen view in the
 * `suscripcion` section, built by the shared ScreenViewBuilder. Events without a subscription
 * yield an empty list.
 */
package app.analytics.events

import app.analytics5.priceParams
import app.format.formatWithArgs
import app.security.putAllFrom
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalSubscription
import com.melvero.mca.gvpclient.model.app.EPGType

/**
 * Genera los eventos de apertura del detalle de una suscripción:
 * la pantalla `suscripcion_*`, su vista de pantalla, `suscripcion_detalle` y `view_item`.
 */
class SubscriptionViewTracker(
    connectionType: String,
) : ScreenEventMapper {

    private val delegate = ScreenViewBuilder(connectionType)

    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        val subscription = event.subscription ?: return emptyList()
        return subscriptionEvents(subscription)
    }

    override fun buildScreenView(screenName: String, section: String, epgType: EPGType?) =
        delegate.buildScreenView(screenName, section, epgType)

    private fun subscriptionEvents(subscription: AnalyticsGlobalSubscription): List<AnalyticsEventData> {
        val screenName = subscriptionEventName(subscription)
        return listOf(
            AnalyticsEventData(screenName = screenName),
            buildScreenView(screenName, "suscripcion"),
            AnalyticsEventData(name = "suscripcion_detalle"),
            AnalyticsEventData(name = "view_item", params = subscriptionParams(subscription)),
        )
    }

    private fun subscriptionEventName(subscription: AnalyticsGlobalSubscription): String =
        "suscripcion_%s".formatWithArgs(subscription.name)

    /**
     * Booleans are sent as the strings `si` or `no`; for example, a subscribed plan with no
     * purchase button gives botonContratar `no` and suscrito `si`. Price fields from priceParams
     * are merged in after the fixed keys.
     */
    private fun subscriptionParams(subscription: AnalyticsGlobalSubscription): Map<String, Any?> =
        mutableMapOf<String, Any?>(
            "item_category" to "suscripcion",
            "item_id" to subscription.id,
            "item_name" to subscription.name,
            "botonContratar" to if (subscription.purchaseButton) "si" else "no",
            "suscrito" to if (subscription.subscribed) "si" else "no",
            "numeroCanales" to subscription.numberOfChannels,
            "pn_suscripcion" to "1",
        ).putAllFrom { priceParams(subscription.price) }
}
