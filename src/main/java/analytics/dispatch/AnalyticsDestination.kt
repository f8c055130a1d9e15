package analytics.dispatch

import app.analytics.events.AnalyticsEventData
import analytics.mapping.EventHandlerSource
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent

interface AnalyticsDestination {
    /**
     * Overridable so implementations can post-process the mapped list before dispatch sends each
     * item in order.
     */
    fun toEvents(globalEvent: AnalyticsGlobalEvent): List<AnalyticsEventData> =
        repository.getHandlers(globalEvent)
    val repository: EventHandlerSource
    // Resolves the global event into its events and sends each of them.
    fun dispatch(globalEvent: AnalyticsGlobalEvent) {
        toEvents(globalEvent).forEach { event -> send(event) }
    }
    fun send(event: AnalyticsEventData)
}
