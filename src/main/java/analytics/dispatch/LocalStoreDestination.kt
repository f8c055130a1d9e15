/*
 * Resolves global events through the GVP parser source and reports each result through
 * AnalyticsTracker. It keeps the interface's default toEvents, so unlike the other destinations no
 * truncateAll step runs. In send, the event's performance-metrics flag chooses which tracker call
 * is used.
 */
package analytics.dispatch

import analytics.mapping.EventHandlerSource
import app.analytics.events.AnalyticsEventData
import app.di.ParsersModule
import util.log.PayTvLog
import analytics.browse.AnalyticsTracker
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class LocalStoreDestination : AnalyticsDestination, KoinComponent {
    override val repository: EventHandlerSource by inject(qualifier = ParsersModule.gvpParserQualifier)

    override fun dispatch(globalEvent: AnalyticsGlobalEvent) {
        PayTvLog.e("Dispatching GVP event: ${globalEvent.eventType}");
        super.dispatch(globalEvent);
    }

    override fun send(event: AnalyticsEventData) {
        PayTvLog.e("GVPClientDestination.send: ${event.eventName}, ${event.params.toString()}")
        // Only a null name drops the event. An empty name still reaches the tracker.
        event.eventName?.let {
            // When true, the event goes out as a custom event; otherwise it goes out as a browse
            // event, with the same params in both cases.
            if(event.userNavigationPerformanceMetrics) {
                AnalyticsTracker.sendCustomEvent(it, (event.params))
            } else {
                AnalyticsTracker.sendBrowseEventWithParams(it, event.params)
            }
        }
    }


}
