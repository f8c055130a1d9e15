/*
 * Records the switch from mini player to full screen as one fixed "interaccion" record; the
 * incoming event is only logged.
 */
package app.analytics.events

import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import util.log.PayTvLog

internal class MiniPlayerFullscreenMapper : AnalyticsEventMapper {

    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        PayTvLog.i("MiniPlayerFullscreenMapper", "buildEvents: $event")
        return listOf(
            AnalyticsEventData(
                eventName = "interaccion",
                params = miniPlayerFullscreenParams(),
            ),
        )
    }

    private fun miniPlayerFullscreenParams(): Map<String, Any?> {
        // Only eventAction tells this record apart from the mini player start record.
        return mapOf(
            "eventName" to "miniPlayer",
            "eventCategory" to "interaccion",
            "eventAction" to "miniPlayer_to_fullscreen",
        )
    }
}
