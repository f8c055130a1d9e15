/*
 * Turns content actions and playlist channels into analytics events and passes each one to the
 * injected AnalyticsGlobal tracker. Each method builds a fresh AnalyticsEventBuilder, sets the
 * event type first, adds its payload, builds the event, then tracks it. Nothing is kept between
 * calls except the injected tracker, so the two methods can be called in any order.
 */
package app.analytics

import analytics2.AnalyticsEventBuilder
import app.analytics2.AnalyticsGlobal
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import com.melvero.mca.gvpclient.model.analytics.ContentActionType
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel

class AnalyticsContentTracker(private val analyticsGlobal: AnalyticsGlobal) : ContentTracker {

    /**
     * The event type is CONTENT_ACTIONS, and the event carries both the cover content and the kind
     * of action.
     */
    override fun trackContentAction(actionType: ContentActionType, coverContent: CoverContent) {
        val event = AnalyticsEventBuilder()
            .setEventType(AnalyticsGlobalEventType.CONTENT_ACTIONS)
            .setCoverContent(coverContent)
            .setAction(actionType)
            .build()

        analyticsGlobal.track(event)
    }

    override fun trackPlaylist(channel: QuadezoChannel) {
        val playListEventBuilder = AnalyticsEventBuilder()
            .setEventType(AnalyticsGlobalEventType.PLAYLIST)
        // Channel fields come from setChannel, added on top of the PLAYLIST type already set.
        val event = playListEventBuilder.setChannel(channel).build()
        analyticsGlobal.track(event)
    }
}
