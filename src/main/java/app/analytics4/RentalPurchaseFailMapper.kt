/*
 * Reports a failed rental purchase as a single action_item event built from the event's content.
 * actionItemParams merges the event name, the content's own fields, the movie category, optional
 * price keys, rental quality and the error code and description, in that order. Events without
 * content produce no output.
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

class RentalPurchaseFailMapper : AnalyticsEventMapper {
    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> =
        event.content?.let { buildItems(it) } ?: emptyList()

    private fun buildItems(content: AnalyticsGlobalContent): List<AnalyticsEventData> = listOf(
        AnalyticsEventData(name = "action_item", params = actionItemParams(content)),
    )

    private fun actionItemParams(content: AnalyticsGlobalContent): Map<String, Any?> = buildMap {
        putAllFrom { eventNameParams() }
        putAllFrom { content.toEventParams() }
        putAllFrom { categoryParams() }
        putAllIf(content.isPriceDefined()) { content.contentPriceParams() }
        putAllFrom { priceQualityParams(content) }
        // Error code and description are read from the content itself, not from the event, and
        // both keys are written whatever their values.
        putAllFrom { errorParams(content) }
    }

    private fun eventNameParams(): Map<String, Any?> = mapOf(
        "eventName" to "alquilar_purchase_ko",
    )

    private fun categoryParams(): Map<String, Any?> = mapOf(
        "item_category" to "pelicula",
    )

    private fun priceQualityParams(content: AnalyticsGlobalContent): Map<String, Any?> = mapOf(
        "calidadAlquiler" to content.priceQuality,
    )

    /**
     * The keys errorCodigo and errorDescriptivo match those used by SubscriptionPurchaseFailMapper
     * and SubscriptionCancelFailMapper.
     */
    private fun errorParams(content: AnalyticsGlobalContent): Map<String, Any?> = mapOf(
        "errorCodigo" to content.errorCode,
        "errorDescriptivo" to content.errorDescription,
    )
}
