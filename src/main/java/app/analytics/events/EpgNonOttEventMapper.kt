/*
 * Emits one parameterless browse event for EPG_NON_OTT global events and an empty list for every
 * other event type, so callers can pass any event without filtering first.
 */
package app.analytics.events

import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType

/**
 * Mappa [AnalyticsGlobalEventType.EPG_NON_OTT] su un singolo browse event
 * [AnalyticsEventType.BROWSE_EPG_NON_OTT] (nessun parametro dedicato).
 */
class EpgNonOttEventMapper : AnalyticsEventMapper {

    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> =
        when (event.eventType) {
            AnalyticsGlobalEventType.EPG_NON_OTT -> listOf(
                AnalyticsEventData(eventName = AnalyticsEventType.BROWSE_EPG_NON_OTT.value())
            )
            else -> emptyList()
        }
}
