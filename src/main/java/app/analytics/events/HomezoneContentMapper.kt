/*
 * Maps a homezone content selection to two records: an "action_item" whose params describe the
 * content, followed by a bare "contenido_play" with no params. The first record's params are null
 * when the event has no content.
 */
package app.analytics.events

import app.analytics5.contentTypeLabel
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalContent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent

internal class HomezoneContentMapper : AnalyticsEventMapper {

    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        return listOf(
            AnalyticsEventData(
                eventName = "action_item",
                params = event.content?.let { content -> homezoneParams(content) },
            ),
            AnalyticsEventData(eventName = "contenido_play"),
        )
    }

    private fun homezoneParams(content: AnalyticsGlobalContent): Map<String, Any?> {
        val params = mutableMapOf<String, Any?>(
            "eventName" to "contenido_homezone",
            "pn_contenido_play" to "1",
        )
        // Each optional key is written only when its value is meaningful, meaning strings must be
        // non-blank and numbers above zero. So an id of 0 or a title of "  " leaves "item_id" or
        // "item_name" out of the map entirely.
        content.contentTypeLabel()?.takeIf { !it.isNullOrBlank() }?.let { params["item_category"] = it }
        content.id.takeIf { it > 0 }?.let { params["item_id"] = it }
        content.title.takeIf { !it.isNullOrBlank() }?.let { params["item_name"] = it }
        content.serieName.takeIf { !it.isNullOrBlank() }?.let { params["serie_name"] = it }
        content.serieId.takeIf { it > 0 }?.let { params["serie_id"] = it }
        content.provider.takeIf { !it.isNullOrBlank() }?.let { params["provider"] = it }
        content.commercialization.takeIf { !it.isNullOrBlank() }?.let { params["comercializacion"] = it }
        content.duration.takeIf { it > 0 }?.let { params["duracion"] = it }
        content.channel.takeIf { !it.isNullOrBlank() }?.let { params["canal"] = it }
        return params
    }
}
