/*
 * Turns a global analytics event into exactly one tracking event, named by the eventName given to
 * the constructor. buildEvents passes the event's content to buildParams. buildParams starts from
 * a base map of id, title, provider, duration and viewing-type label. It then appends, in order, a
 * flag for the event name, category fields when the content type is defined, and the content's
 * error extras. When the event has no content, the single event is still emitted, with null params
 * rather than an empty map.
 */
package app.analytics3

import app.analytics.events.AnalyticsEventData
import app.analytics.events.AnalyticsEventMapper
import app.analytics5.commercializationLabel
import app.analytics5.contentTypeLabel
import app.analytics5.errorParams
import app.analytics5.liveProvider
import app.analytics5.viewingTypeLabel
import app.security.putAllFrom
import app.security.putAllIf
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalContent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalContentType
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent

class ContentEventMapper(private val eventName : String) : AnalyticsEventMapper {

    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        val contentParams = event.content?.let { buildParams(it, eventName) }
        return listOf(
            AnalyticsEventData(
                eventName = eventName,
                params = contentParams
            )
        )
    }

    private fun buildParams(content: AnalyticsGlobalContent, eventName: String): Map<String, Any?> {
        return mutableMapOf<String, Any?>(
            "eventName" to eventName,
            "item_id" to content.id,
            "item_name" to content.title,
            "provider" to content.provider,
            "duracion" to content.duration,
            "tipoVisionado" to content.viewingTypeLabel()
        )
            .putAllFrom { eventParams(eventName) }
            .putAllIf(content.type != AnalyticsGlobalContentType.UNDEFINED) { categoryParams(content) }
            .putAllFrom { contentExtras(content) }
    }

    /**
     * Only the three contenido_ names add a flag. For example, "contenido_stop" yields
     * pn_contenido_stop = "1", while any other name yields an empty map, so nothing is added.
     */
    private fun eventParams(eventName: String): Map<String, Any?> {
        return when (eventName) {
            "contenido_play" -> mapOf("pn_contenido_play" to "1")
            "contenido_stop" -> mapOf("pn_contenido_stop" to "1" )
            "contenido_error" -> mapOf("pn_contenido_error" to "1")
            else -> mutableMapOf()
        }
    }

    /**
     * Used only when the content type is not UNDEFINED, so undefined content carries no
     * item_category, comercializacion or canal keys.
     */
    private fun categoryParams(content: AnalyticsGlobalContent): Map<String, Any?> {
        return mapOf(
            "item_category" to content.contentTypeLabel(),
            "comercializacion" to content.commercialization,
            "canal" to content.liveProvider()
        )
    }

    private fun contentExtras(content: AnalyticsGlobalContent): Map<String, Any?> = content.errorParams()
}
