/*
 * Maps an EPG action to a single "action_item" record, logging the incoming event first. Its
 * params come from the event's epg block and are null when that block is absent.
 */
package app.analytics.events

import app.format.formatWithArgs
import app.security.isNotNull
import app.security.putAllIf
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEpg
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import util.log.PayTvLog

internal class EpgEventMapper : AnalyticsEventMapper {

    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        PayTvLog.i("EpgEventMapper", "buildEvents: $event")
        return listOf(
            AnalyticsEventData(
                eventName = "action_item",
                params = event.epg?.let { epgParams(it) },
            ),
        )
    }

    private fun epgParams(epg: AnalyticsGlobalEpg): Map<String, Any?> {
        val params = mutableMapOf<String, Any?>(
            "eventName" to if (epg.errorCode.isNotNull()) {
                formatWithArgs("opciones_%s_ko", epg.action_type)
            } else {
                formatWithArgs("opciones_%s_ok", epg.action_type)
            },
            "pn_descarga_reintentar" to "1",
            "item_category" to "programa",
            "item_name" to epg.item_name,
            "tipoVisionado" to "en vivo",
        )
        // The optional keys go through putAllIf, guarded by isNotNull on the same field, and each
        // value is stored as its toString() text.
        params.putAllIf(epg.item_id.isNotNull()) { mapOf("item_id" to epg.item_id.toString()) }
        params.putAllIf(epg.errorCode.isNotNull()) { mapOf("errorCodigo" to epg.errorCode.toString()) }
        params.putAllIf(epg.errorDescription.isNotNull()) { mapOf("errorDescriptivo" to epg.errorDescription.toString()) }
        return params
    }
}
