/*
 * Turns one global analytics event into event data from two handler sources, the universal parser
 * source and the Swrve parser source, and forwards each result to SwrveManager. The interface's
 * dispatch calls this class's overridden toEvents, so the results of both sources are joined with
 * plusAll and passed through truncateAll before any send.
 */
package analytics.dispatch

import analytics.mapping.EventHandlerSource
import app.analytics.events.AnalyticsEventData
import app.analytics5.truncateAll
import app.di.ParsersModule
import app.security.plusAll
import app.swrve.SwrveManager
import util.log.PayTvLog
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class CompositeAnalyticsDestination : AnalyticsDestination, KoinComponent {
    override val repository: EventHandlerSource by inject(qualifier = ParsersModule.universalParserQualifier)
    /**
     * Resolved lazily through Koin under the Swrve qualifier and read only in toEvents.
     */
    private val secondaryRepository by inject<EventHandlerSource>(qualifier = ParsersModule.swrveParserQualifier)
    private val eventSender by inject<SwrveManager>()

    override fun toEvents(globalEvent: AnalyticsGlobalEvent): List<AnalyticsEventData> =
        super.toEvents(globalEvent).plusAll(secondaryRepository.getHandlers(globalEvent)).truncateAll()

    override fun dispatch(globalEvent: AnalyticsGlobalEvent) {
        PayTvLog.e("Dispatching Composite event: ${globalEvent.eventType}")
        super.dispatch(globalEvent)
    }

    override fun send(event: AnalyticsEventData) {
        PayTvLog.e("CompositeAnalyticsClient.send: ${event.eventName}")
        // A null or empty name skips event tracking, but a purchase attached to the event is still
        // reported below.
        if (!event.eventName.isNullOrEmpty()) {
            PayTvLog.e("CompositeAnalyticsClient.send event: ${event.toString()}")
            eventSender.trackAnalyticsEvent(data = event)
        }
        event.purchaseInApp?.let { eventSender.trackPurchase(purchase = it) }
    }
}
