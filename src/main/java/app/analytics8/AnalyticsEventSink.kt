/*
 * Defines how analytics events are accepted, singly or in batches, and flushed or sent when
 * pending.
 */
package app.analytics8

import com.melvero.mca.gvpclient.model.param.AnalyticsEvent

interface AnalyticsEventSink {
    fun trackEvent(event: AnalyticsEvent?)

    fun trackEvents(events: List<AnalyticsEvent?>)
    fun flush(forceSend: Boolean)

    suspend fun sendPending()
}
