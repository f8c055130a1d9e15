/*
 * Handles only PLAYER_PLAY, building its events with a new PlayAnalyticsMapper; every other type,
 * null included, logs a warning and returns an empty list.
 */
package analytics.mapping

import app.analytics.events.AnalyticsEventData
import app.analytics3.PlayAnalyticsMapper
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import util.log.PayTvLog

class PlayerPlayEventMapper : EventHandlerSource {
    private fun handlerFor(eventType: AnalyticsGlobalEventType?) = when (eventType) {
        AnalyticsGlobalEventType.PLAYER_PLAY -> PlayAnalyticsMapper()
        else -> PayTvLog.w(eventType.toString()).let { null }
    }

    override fun getHandlers(globalEvent: AnalyticsGlobalEvent): List<@JvmSuppressWildcards AnalyticsEventData> =
        handlerFor(globalEvent.eventType)?.buildEvents(globalEvent) ?: emptyList()
}
