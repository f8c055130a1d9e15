/*
 * Emits exactly one `zapping` event per call. Every parameter falls back to an empty string, so
 * the event keeps all five keys even when the event has no direction or no content.
 */
package app.analytics.events

import app.analytics5.viewingTypeLabel
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent

/**
 * Mapper para el evento `zapping`.
 */
class ZappingMapper : AnalyticsEventMapper {

    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> =
        listOf(
            AnalyticsEventData(
                name   = "zapping",
                params = zappingParams(event),
            ),
        )

    private fun zappingParams(event: AnalyticsGlobalEvent): Map<String, Any?> = mutableMapOf(
        "eventName"     to "zapping",
        "eventCategory" to "interaccion",
        "eventAction"   to (event.zappingDirection ?: ""),
        "eventLabel"    to (event.content?.channel ?: ""),
        "tipoVisionado" to (event.content?.let { it.viewingTypeLabel() } ?: ""),
    )
}
