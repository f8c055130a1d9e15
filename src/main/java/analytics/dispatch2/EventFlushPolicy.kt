/*
 * Declares the hooks a dispatcher consults for each analytics event: flush timing, browse and
 * notification classification, and payload serialization.
 */
package analytics.dispatch2

import com.melvero.mca.gvpclient.model.param.AnalyticsEvent

interface EventFlushPolicy {
    fun shouldFlush(event: AnalyticsEvent, eventsTotal: Int, lastItemTimestamp: Long): Boolean

    fun isBrowseEvent(event: AnalyticsEvent): Boolean
    fun isNotificationBatchFull(event: AnalyticsEvent, totalEvents: Int): Boolean
    fun isCountReached(totalEvents: Int): Boolean
    /**
     * The default implementation compares lastBatchTimestamp against the current time in epoch
     * seconds.
     */
    fun isBatchExpired(lastBatchTimestamp: Long): Boolean
    fun serializeData(event: AnalyticsEvent)
}
