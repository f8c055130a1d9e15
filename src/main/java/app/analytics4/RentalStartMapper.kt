/*
 * Emits one action_item event when a rental flow begins, or nothing if the event has no content.
 * Its parameters merge the alquilar_inicio event name, the content's own fields, the movie
 * category and, when a price is defined, the price keys.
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

class RentalStartMapper : AnalyticsEventMapper {
    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> =
        event.content?.let { buildItems(it) } ?: emptyList()

    private fun buildItems(content: AnalyticsGlobalContent): List<AnalyticsEventData> = listOf(
        AnalyticsEventData(name = "action_item", params = actionItemParams(content)),
    )

    /**
     * Sources are merged in call order, so the event name goes in first.
     */
    private fun actionItemParams(content: AnalyticsGlobalContent): Map<String, Any?> = buildMap {
        putAllFrom { eventNameParams() }
        putAllFrom { content.toEventParams() }
        putAllFrom { categoryParams() }
        // Unlike the other rental mappers, no rental quality or error keys are added here.
        putAllIf(content.isPriceDefined()) { content.contentPriceParams() }
    }

    private fun eventNameParams(): Map<String, Any?> = mapOf(
        "eventName" to "alquilar_inicio",
    )

    private fun categoryParams(): Map<String, Any?> = mapOf(
        "item_category" to "pelicula",
    )
}
