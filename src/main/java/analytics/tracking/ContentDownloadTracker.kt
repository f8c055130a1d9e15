/*
 * Turns a download-started event into one "action_item" event whose parameters come from
 * AnalyticsParamsBuilder under the event name "contenido_descargar"; both the incoming event and
 * the result are logged.
 */
package analytics.tracking

import app.analytics.events.AnalyticsEventData
import app.analytics.events.AnalyticsEventMapper
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalContent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import util.log.PayTvLog

class ContentDownloadTracker : AnalyticsEventMapper {

    private val paramsBuilder = AnalyticsParamsBuilder()

    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        PayTvLog.i("", *arrayOf<Any>(event))
        // With no content, data stays null, yet one action_item event is still returned.
        val data = event.content?.let { buildParams(it, "contenido_descargar") }
        val eventData = AnalyticsEventData("action_item", data)
        PayTvLog.i("", *arrayOf<Any>(eventData))
        return listOf(eventData)
    }

    fun buildParams(content: AnalyticsGlobalContent, eventName: String): Map<String, Any?> =
        paramsBuilder.buildEventParams(content, eventName)
}
