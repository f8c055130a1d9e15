/*
 * Emits one `interaccion` event per call for a season interaction. The params hold a fixed name
 * and category, an action made by passing the season number to formatWithArgs with the
 * `temporada_%s` template, and the content title as label. Without content, the event is still
 * sent with null params.
 */
package app.analytics.events

import app.format.formatWithArgs
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalContent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent

/**
 * Mapper para el evento `interaccion_temporada`.
 */
class SeasonInteractionMapper(
    connectionType: String,
) : AnalyticsEventMapper {

    private val delegate = ScreenViewBuilder(connectionType)

    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        val content = event.content
        return listOf(
            AnalyticsEventData(
                name = "interaccion",
                params = content?.let { seasonParams(it) },
            ),
        )
    }

    private fun seasonParams(e: AnalyticsGlobalContent): Map<String, Any?> = mutableMapOf(
        "eventName"     to "interaccion_temporada",
        "eventCategory" to "interaccion",
        "eventAction"   to "temporada_%s".formatWithArgs(e.seasonNumber),
        "eventLabel"    to e.title,
    )
}
