/*
 * Maps a global analytics event carrying content into three events for the start of a rental
 * checkout. buildItems emits an action_item with merged parameters, a begin_checkout event with
 * fixed item, currency and value keys, and an alquilar_begin_checkout event that has only a name.
 * Parameter groups come from small helpers combined in actionItemParams, and no state is kept
 * between calls.
 */
package app.analytics4

import app.analytics.events.AnalyticsEventData
import app.analytics.events.AnalyticsEventMapper
import app.analytics5.contentPriceParams
import app.analytics5.toEventParams
import app.security.putAllFrom
import app.security.putAllIf
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalContent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import com.melvero.mca.gvpclient.model.analytics.isPriceDefined

// ========== Main Mapper ==========

class RentalBeginCheckoutMapper : AnalyticsEventMapper {
    /**
     * Null content short-circuits to an empty list.
     */
    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> =
        event.content?.let { buildItems(it) } ?: emptyList()

    private fun buildItems(content: AnalyticsGlobalContent): List<AnalyticsEventData> = listOf(
        AnalyticsEventData(name = "action_item", params = actionItemParams(content)),
        AnalyticsEventData(name = "begin_checkout", params = beginCheckoutParams(content)),
        AnalyticsEventData(name = "alquilar_begin_checkout"),
    )

    private fun actionItemParams(content: AnalyticsGlobalContent): Map<String, Any?> = buildMap {
        putAllFrom { eventNameParams() }
        putAllFrom { content.toEventParams() }
        putAllFrom { categoryParams() }
        putAllIf(content.isPriceDefined()) { content.contentPriceParams() }
        putAllFrom { priceQualityParams(content) }
    }

    private fun beginCheckoutParams(content: AnalyticsGlobalContent): Map<String, Any?> = mapOf(
        "item_category" to "pelicula",
        "item_id" to content.id,
        "item_name" to content.title,
        "currency" to "cop",
        "value" to content.price,
    )

    /**
     * The eventName here is alquilar_pago, which differs from the name of the third event in
     * buildItems, so reports filtering on one value will not match the other.
     */
    private fun eventNameParams(): Map<String, Any?> = mapOf(
        "eventName" to "alquilar_pago",
    )

    private fun categoryParams(): Map<String, Any?> = mapOf(
        "item_category" to "pelicula",
    )

    private fun priceQualityParams(content: AnalyticsGlobalContent): Map<String, Any?> = mapOf(
        "calidadAlquiler" to content.priceQuality,
    )
}
