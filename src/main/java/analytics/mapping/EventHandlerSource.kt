package analytics.mapping

import app.analytics.events.AnalyticsEventData
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent

/**
 * Each implementation maps one global event to the analytics events it owns.
 */
interface EventHandlerSource {
    /** Return empty list when no analytics are expected */
    fun getHandlers(globalEvent: AnalyticsGlobalEvent): List<AnalyticsEventData>
}
