/*
 * Records the start of the mini player as one fixed "interaccion" record; the incoming event is
 * logged but none of its data reaches the params.
 */
package app.analytics.events

import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import util.log.PayTvLog

internal class MiniPlayerStartMapper : AnalyticsEventMapper {

    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        PayTvLog.i("MiniPlayerStartMapper", "buildEvents: $event")
        return listOf(
            AnalyticsEventData(
                eventName = "interaccion",
                params = miniPlayerStartParams(),
            ),
        )
    }

    private fun miniPlayerStartParams(): Map<String, Any?> {
        // Only eventAction tells this record apart from the fullscreen one.
        return mapOf(
            "eventName" to "miniPlayer",
            "eventCategory" to "interaccion",
            "eventAction" to "miniPlayer_start",
        )
    }
}
