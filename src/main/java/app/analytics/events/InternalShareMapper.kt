/*
 * Emits one `action_item` event per call whose params describe an internal share: content id and
 * type label, origin and receiver user and profile, and view. When the event has no content, the
 * event is still emitted with null params.
 */
package app.analytics.events

import app.analytics5.contentTypeLabel
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalContent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import org.koin.core.component.KoinComponent

/**
 * Mapper para el evento `compartir_interno` (driver `action_item`).
 */
class InternalShareMapper : AnalyticsEventMapper, KoinComponent {

    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        val content = event.content
        return listOf(
            AnalyticsEventData(
                name   = "action_item",
                params = content?.let { internalShareParams(it) },
            ),
        )
    }

    /**
     * Values are copied as they stand, so null fields on the content become null entries rather
     * than missing keys.
     */
    private fun internalShareParams(e: AnalyticsGlobalContent): Map<String, Any?> = mutableMapOf(
        "eventName" to "compartir_interno",
        "item_id" to e.id,
        "item_category" to e.contentTypeLabel(),
        "usuarioOrigen" to e.originUser,
        "perfilOrigen" to e.originProfile,
        "usuarioDestino" to e.receiverUser,
        "perfilDestino" to e.receiverProfile,
        "view" to e.view,
    )
}
