/*
 * Maps HOME_LOAD global events to a single BROWSE_HOME_LOAD browse event whose params come from
 * the event's load data, or are null when that data is absent; every other event type gives an
 * empty list.
 */
package app.analytics.events

import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalLoad
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType

/**
 * Mappa [AnalyticsGlobalEventType.HOME_LOAD] su browse event [AnalyticsEventType.BROWSE_HOME_LOAD].
 *
 * Parametri custom di loading: STATUS, BFFENABLED, VIEWSTATUS, UNIXTIMESTAMP,
 * REQUESTID, LOADTIME
 */
class HomeLoadEventMapper : AnalyticsEventMapper {

    private fun buildLoadParams(load: AnalyticsGlobalLoad): Map<String, Any?> = buildMap {
        put("STATUS", load.status.value)
        // BFFENABLED is hard-coded to true here instead of being read from the load data.
        put("BFFENABLED", true)

        if (load.viewStatus != AnalyticsGlobalLoad.ViewStatus.UNDEFINED) {
            put("VIEWSTATUS", load.viewStatus.value)
        }

        // START events stamp the start time and every other status stamps the end time, both as
        // strings.
        when (load.status) {
            AnalyticsGlobalLoad.Status.START ->
                put("UNIXTIMESTAMP", load.starTimeInMillis.toString())
            else ->
                put("UNIXTIMESTAMP", load.endTimeInMillis.toString())
        }
        put("REQUESTID", load.requestId)

        // LOADTIME is end minus start in milliseconds, so start 1000 and end 1750 give "750". Like
        // VIEWSTATUS, it is skipped when the view status is UNDEFINED.
        if (load.viewStatus != AnalyticsGlobalLoad.ViewStatus.UNDEFINED) {
            val loadTime = load.endTimeInMillis - load.starTimeInMillis
            put("LOADTIME", loadTime.toString())
        }
    }

    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> =
        when (event.eventType) {
            AnalyticsGlobalEventType.HOME_LOAD -> listOf(
                AnalyticsEventData(
                    eventName = AnalyticsEventType.BROWSE_HOME_LOAD.value(),
                    params = event.load?.let { buildLoadParams(it) }
                )
            )
            else -> emptyList()
        }
}
