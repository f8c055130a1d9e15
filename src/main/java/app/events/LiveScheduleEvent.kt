package app.events

import app.catalog2.PlayMode
import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType

/**
 * Opens a live programme's detail (or plays it, as autoPlay says); an event without a schedule is
 * dropped.
 */
class LiveScheduleEvent(
    val schedule: LiveSchedule?,
    val trackId: String?,
    val uxReference: String?,
    eventType: AnalyticsEventType,
    val position: Int,
    val contentType: AnalyticsContentType?,
    val notificationId: Int,
    val autoPlay: PlayMode,
    val socialShare: Boolean,
) : BaseEvent(eventType) {
    override fun toString() = "LiveScheduleEvent(schedule=$schedule, trackId=$trackId, uxReference=$uxReference, " +
        "eventType=$eventType, position=$position, notificationId=$notificationId, autoPlay=$autoPlay)"
}
