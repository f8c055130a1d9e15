/*
 * Emits one `action_item` event per call for a shared link, with params for the content id and
 * type label, the origin user and profile, and the view. Unlike the internal and received share
 * mappers, it sends no receiver fields. A missing content still yields the event, with null
 * params.
 */
package app.analytics.events

import app.analytics5.contentTypeLabel
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalContent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import org.koin.core.component.KoinComponent

/**
 * Mapper para el evento `compartir_link` (driver `action_item`).
 */
class ShareLinkMapper : AnalyticsEventMapper, KoinComponent {

    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        val content = event.content
        return listOf(
            AnalyticsEventData(
                name   = "action_item",
                params = content?.let { shareLinkParams(it) },
            ),
        )
    }

    private fun shareLinkParams(e: AnalyticsGlobalContent): Map<String, Any?> = mutableMapOf(
        "eventName" to "compartir_link",
        "item_id" to e.id,
        "item_category" to e.contentTypeLabel(),
        "usuarioOrigen" to e.originUser,
        "perfilOrigen" to e.originProfile,
        "view" to e.view,
    )
}
