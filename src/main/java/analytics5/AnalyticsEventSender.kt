/*
 * Wraps an injected event sink so callers can pass analytics events one at a time or as a list,
 * each call forwarded unchanged.
 */
package analytics5

import app.analytics8.AnalyticsEventSink
import com.melvero.mca.gvpclient.model.param.AnalyticsEvent

/**
 * Forwards analytics events to the analytics repository.
 */
class AnalyticsEventSender(private val analyticsRepository: AnalyticsEventSink) {
    fun sendEvent(event: AnalyticsEvent?){
        analyticsRepository.trackEvent(event)
    }

    fun sendEvents(events: List<AnalyticsEvent>){
        analyticsRepository.trackEvents(events)
    }
}
