/*
 * Maps a chapter interaction to one "interaccion" record whose params describe the chapter taken
 * from the event's content.
 */
package app.analytics.events

import app.format.formatWithArgs
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalContent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent

internal class ChapterInteractionMapper(connectionType: String) : AnalyticsEventMapper {

    private val screenViewBuilder = ScreenViewBuilder(connectionType)

    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        // The list always holds exactly one record, and its params are null rather than an empty
        // map when the event has no content.
        return listOf(
            AnalyticsEventData(
                eventName = "interaccion",
                params = event.content?.let { content -> chapterParams(content) },
            ),
        )
    }

    private fun chapterParams(content: AnalyticsGlobalContent): Map<String, Any?> {
        // The action goes through formatWithArgs with the chapter number for the %s slot, and the
        // label is the content title as it stands.
        return mapOf(
            "eventName" to "interaccion_capitulo",
            "eventCategory" to "interaccion",
            "eventAction" to formatWithArgs("capitulo_%s", content.chapterNumber),
            "eventLabel" to content.title,
        )
    }
}
