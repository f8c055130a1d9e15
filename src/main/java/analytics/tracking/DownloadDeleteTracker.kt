/*
 * Maps a download-deletion event to a single "action_item" event, building its parameters through
 * AnalyticsParamsBuilder under the name "descarga_eliminar", which adds the pn_descargar_eliminar
 * flag.
 */
package analytics.tracking

import app.analytics.events.AnalyticsEventData
import app.analytics.events.AnalyticsEventMapper
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalContent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import util.log.PayTvLog

class DownloadDeleteTracker : AnalyticsEventMapper {

    private val paramsBuilder = AnalyticsParamsBuilder()

    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        PayTvLog.i("", *arrayOf<Any>(event))
        // Null content gives a null parameter map rather than skipping the event; the returned
        // list always holds one item.
        val data = event.content?.let { buildParams(it, "descarga_eliminar") }
        val eventData = AnalyticsEventData("action_item", data)
        PayTvLog.i("", *arrayOf<Any>(eventData))
        return listOf(eventData)
    }

    fun buildParams(content: AnalyticsGlobalContent, eventName: String): Map<String, Any?> =
        paramsBuilder.buildEventParams(content, eventName)
}
