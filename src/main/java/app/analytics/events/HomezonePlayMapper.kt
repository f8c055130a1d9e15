/*
 * Maps a homezone play to one "action_item" record that describes the played content, with null
 * params when the event carries no content.
 */
package app.analytics.events

import app.analytics5.contentTypeLabel
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalContent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent

internal class HomezonePlayMapper : AnalyticsEventMapper {

    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        return listOf(
            AnalyticsEventData(
                eventName = "action_item",
                params = event.content?.let { content -> homezonePlayParams(content) },
            ),
        )
    }

    private fun homezonePlayParams(content: AnalyticsGlobalContent): Map<String, Any?> {
        // Every key is written unconditionally, unlike the homezone content params, so a null
        // title, blank provider or zero duration still appears under its key.
        return mapOf(
            "eventName" to "contenido_play_homezone",
            "item_category" to content.contentTypeLabel(),
            "item_id" to content.id,
            "item_name" to content.title,
            "provider" to content.provider,
            "comercializacion" to content.commercialization,
            "duracion" to content.duration,
            "canal" to content.channel,
        )
    }
}
