/*
 * Maps a failed-download event to one "action_item" event carrying the shared download parameters
 * for "contenido_descargar_ko" plus the content's error fields.
 */
package analytics.tracking

import app.analytics.events.AnalyticsEventData
import app.analytics.events.AnalyticsEventMapper
import app.analytics5.errorParams
import app.security.putAllFrom
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalContent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import util.log.PayTvLog

class DownloadErrorTracker : AnalyticsEventMapper {

    private val paramsBuilder = AnalyticsParamsBuilder()

    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        PayTvLog.i("", *arrayOf<Any>(event))
        // The builder's map is copied into a mutable map before the entries from errorParams are
        // merged in, so those entries are applied last; with null content the whole step is
        // skipped and data is null.
        val data = event.content?.let {
            (
                buildParams(it, "contenido_descargar_ko").toMutableMap()
            ).putAllFrom { getErrorParams(it) }
        }
        val eventData = AnalyticsEventData("action_item", data)
        PayTvLog.i("", *arrayOf<Any>(eventData))
        return listOf(eventData)
    }

    fun buildParams(content: AnalyticsGlobalContent, eventName: String): Map<String, Any?> =
        paramsBuilder.buildEventParams(content, eventName)

    private fun getErrorParams(content: AnalyticsGlobalContent): Map<String, Any?> =
        content.errorParams()
}
