/*
 * Maps load-time and related timing events to their mappers and returns the events those mappers
 * build, using no connection label and holding no state. Each call constructs a new mapper. An
 * unlisted or null type logs a warning and gives an empty list.
 */
package analytics.mapping

import app.analytics.events.AnalyticsEventData
import app.analytics.events.CalicuxLoadEventMapper
import app.analytics.events.EpgNonOttEventMapper
import app.analytics.events.HomeLoadEventMapper
import app.analytics.events.StaEventMapper
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import util.log.PayTvLog

class LoadTimeEventMapper : EventHandlerSource {
    private fun handlerFor(eventType: AnalyticsGlobalEventType?) = when (eventType) {
        // All seven screen load-time types share CalicuxLoadEventMapper.
        AnalyticsGlobalEventType.LOGIN_LOAD_TIME,
        AnalyticsGlobalEventType.LOGOUT_LOAD_TIME,
        AnalyticsGlobalEventType.HOME_LOAD_TIME,
        AnalyticsGlobalEventType.EPG_LIST_LOAD_TIME,
        AnalyticsGlobalEventType.EPG_GRID_LOAD_TIME,
        AnalyticsGlobalEventType.THEMATIC_AREA_LOAD_TIME,
        AnalyticsGlobalEventType.DETAIL_LOAD_TIME -> CalicuxLoadEventMapper()
        // HOME_LOAD is a separate type from HOME_LOAD_TIME above and gets its own mapper.
        AnalyticsGlobalEventType.HOME_LOAD -> HomeLoadEventMapper()
        // AnalyticsEventMapper maps EPG_NON_OTT too, to EpgTracker, so this is a second,
        // independent mapping of that type.
        AnalyticsGlobalEventType.EPG_NON_OTT -> EpgNonOttEventMapper()
        AnalyticsGlobalEventType.STA -> StaEventMapper()
        else -> PayTvLog.w(eventType.toString()).let { null }
    }

    override fun getHandlers(globalEvent: AnalyticsGlobalEvent): List<@JvmSuppressWildcards AnalyticsEventData> =
        handlerFor(globalEvent.eventType)?.buildEvents(globalEvent) ?: emptyList()
}
