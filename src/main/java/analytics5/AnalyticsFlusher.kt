package analytics5

import app.analytics8.AnalyticsEventSink

/**
 * Asks the analytics repository to send its collected events.
 */
class AnalyticsFlusher(private val analyticsRepository: AnalyticsEventSink) {
    /**
     * forceSend is passed straight through; only the sink decides what it changes.
     */
    fun flush(forceSend: Boolean){
        analyticsRepository.flush(forceSend)
    }
}
