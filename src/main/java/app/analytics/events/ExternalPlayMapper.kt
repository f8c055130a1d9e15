/*
 * Maps an external play to one "contenido_play_external" record whose params carry the content's
 * deeplinking URL, or are null when the event has no content.
 */
package app.analytics.events

import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalContent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent

internal class ExternalPlayMapper : AnalyticsEventMapper {

    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        return listOf(
            AnalyticsEventData(
                eventName = "contenido_play_external",
                params = event.content?.let { content -> playerParams(content) },
            ),
        )
    }

    private fun playerParams(content: AnalyticsGlobalContent): Map<String, Any?> {
        // The record's name is repeated inside params under "eventName", and the URL is passed on
        // even when null.
        return mapOf(
            "eventName" to "contenido_play_external",
            "deeplinking_URL" to content.deeplinkingURL,
        )
    }
}
