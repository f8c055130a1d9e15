/*
 * Emits exactly one `interaccion` event per call, after logging the whole event at debug level.
 * Its parameters come from the event's epg block. When that block is null, the event is still
 * sent, with null params.
 */
package app.analytics.events

import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEpg
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import util.log.PayTvLog

/**
 * Mapper para el evento `epg_view`.
 */
class EpgViewMapper : AnalyticsEventMapper {

    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        PayTvLog.d("Case EPG_VIEW: ${event.toString()}")
        val epg = event.epg
        return listOf(
            AnalyticsEventData(
                name   = "interaccion",
                params = epg?.let { epgViewParams(it) },
            ),
        )
    }

    private fun epgViewParams(epg: AnalyticsGlobalEpg): Map<String, Any?> {
        // eventAction falls back to `epg_view` when the epg value is null or blank, whereas
        // eventLabel is left out entirely in that case.
        val params: MutableMap<String, Any?> = mutableMapOf(
            "eventName"     to "epg_view",
            "eventCategory" to "interaccion",
            "pn_descarga_reintentar" to "1",
            "eventAction" to if (!epg.eventAction.isNullOrBlank()) epg.eventAction.toString() else "epg_view",
        )
        if (!epg.eventLabel.isNullOrBlank()) {
            params["eventLabel"] = epg.eventLabel.toString()
        }
        return params
    }
}
