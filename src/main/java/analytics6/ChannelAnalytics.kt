/*
 * Turns channel listener callbacks into analytics events. onLoadStart stamps a start time, and
 * onLoadSuccess or onLoadError report the elapsed time as a thematic-area load-time event, then
 * clear the stamp. onChannelSelected sends a channel event through AnalyticsGlobal and a browse
 * event through AnalyticsTracker. The timestamp is the only shared state, so a load result with no
 * preceding onLoadStart, or a second result for the same load, reports nothing.
 */
package analytics6

import analytics.browse.AnalyticsTracker
import analytics2.AnalyticsEventBuilder
import app.analytics2.AnalyticsGlobal
import app.config2.GvpConfigFacade
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalLoadTime
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType

/**
 * Manages the analytics for channel-related events.
 *
 * It implements [ChannelListener] to react to channel loading and selection events.
 */
class ChannelAnalytics(private val analyticsGlobal: AnalyticsGlobal) : ChannelListener {

    /**
     * Start of the current load, in GvpConfigFacade.getCurrentTime units; zero means no load is
     * being timed, and reportLoadTime then skips.
     */
    private var loadStartTime = 0L

    override fun onLoadStart() {
        loadStartTime = GvpConfigFacade.getCurrentTime()
    }

    override fun onLoadError(
        channel: QuadezoChannel,
        requestId: String,
        errorInfo: String,
        errorDescription: String
    ) {
        reportLoadTime(
            channel = channel,
            viewStatus = AnalyticsGlobalLoadTime.ViewStatus.ERROR,
            errorInfo = errorInfo,
            errorDescription = errorDescription
        )
        // Cleared after reporting, so a repeated error or success callback for the same load sends
        // no second event.
        loadStartTime = 0
    }


    override fun onChannelSelected(channel: QuadezoChannel, isCatchUpSubChannel: Boolean) {
        // GVP Event
        val event =
            AnalyticsEventBuilder()
                .setEventType(AnalyticsGlobalEventType.CHANNEL)
                .setChannel(channel, "tiras")
                .build()
        analyticsGlobal.track(event)

        // Catch-up sub-channels get a catch-up access event; every other selection is sent as a
        // thematic-area access with a null second argument.
        if (isCatchUpSubChannel) {
            AnalyticsTracker.sendCatchupChannelEvent(channel, AnalyticsEventType.BROWSE_CATCHUPCHANNEL_ACCESS)
        } else {
            // Se è un canale normale, presumiamo sia un'area tematica.
            AnalyticsTracker.sendThematicEvent(channel, null, AnalyticsEventType.BROWSE_THEMATICAREA_ACCESS)
        }
    }

    private fun reportLoadTime(
        channel: QuadezoChannel,
        viewStatus: AnalyticsGlobalLoadTime.ViewStatus,
        errorInfo: String,
        errorDescription: String
    ) {
        // Also stops negative stamps; for example, a success with no onLoadStart finds 0 and
        // returns without tracking.
        if (loadStartTime <= 0) {
            return
        }

        // Elapsed time is now minus the stamp: a start of 1000 and a now of 1450 give 450. Success
        // passes empty error strings.
        val event =
            AnalyticsEventBuilder()
                .setEventType(AnalyticsGlobalEventType.THEMATIC_AREA_LOAD_TIME)
                .setChannel(channel, "tiras")
                .setLoadTime(true, viewStatus,GvpConfigFacade.getCurrentTime() - loadStartTime, errorInfo,errorDescription,"25.07.100")
                .build()

        analyticsGlobal.track(event)
    }

    companion object {}



    override fun onLoadSuccess(channel: QuadezoChannel, requestId: String) {
        reportLoadTime(
            channel = channel,
            viewStatus = AnalyticsGlobalLoadTime.ViewStatus.SUCCESS,
            errorInfo = "",
            errorDescription = ""
        )
        loadStartTime = 0
    }
}
