/*
 * Builds EPG analytics events and sends them either through the injected AnalyticsGlobal or
 * through the static AnalyticsTracker. Load-time reporting is the only stateful path.
 * markLoadStart records a start time, and trackLoadComplete sends the elapsed time for the list or
 * grid view as a success event, then clears it. markLoadStart must come first, because without a
 * recorded start nothing is sent. Every other method builds one event from its arguments and sends
 * it at once.
 */
package beldeza

import analytics.browse.AnalyticsTracker
import analytics2.AnalyticsEventBuilder
import app.analytics2.AnalyticsGlobal
import app.config2.GvpConfigFacade
import app.error.GVPClientException
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEpg
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalLoadTime.ViewStatus
import com.melvero.mca.gvpclient.model.app.EPGType
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import org.koin.core.component.KoinComponent
import genre.Genre

class BeldeZa(
    private val analyticsGlobal: AnalyticsGlobal,
) : KoinComponent {

    companion object

    /**
     * Zero means no load is being timed. markLoadStart sets this field and trackLoadComplete
     * resets it.
     */
    private var loadStartMillis = 0L

    private fun sendLoadTime(
        epgType: EPGType,
        status: ViewStatus,
        errorType: String = "",
        errorMessage: String = ""
    ) {
        // Skips reporting when markLoadStart was never called or the previous load was already
        // reported, so no bogus elapsed time is sent.
        if (loadStartMillis <= 0) return
        val eventType = when (epgType) {
            EPGType.LIST -> AnalyticsGlobalEventType.EPG_LIST_LOAD_TIME
            EPGType.GRID -> AnalyticsGlobalEventType.EPG_GRID_LOAD_TIME
        }
        // The load time is elapsed milliseconds. For example, a start of 1000 and a current time
        // of 1750 report 750.
        val logLoadTime = AnalyticsEventBuilder()
            .setEventType(eventType)
            .setLoadTime(
                bffEnabled = null,
                viewStatus = status,
                loadTime = GvpConfigFacade.currentTimeMillis() - loadStartMillis,
                errorInfo = errorType,
                errorDescription = errorMessage,
                uiVersion = "25.07.100"
            ).build()
        analyticsGlobal.track(logLoadTime)
    }

    fun markLoadStart() {
        loadStartMillis = GvpConfigFacade.currentTimeMillis()
    }

    fun trackAction(
        actionType: String,
        liveChannel: LiveChannel?,
        exception: GVPClientException? = null
    ) {
        val logAction = AnalyticsEventBuilder()
            .setEventType(AnalyticsGlobalEventType.EPG_ACTION)
            .setEpgFromChannel(actionType, liveChannel, exception)
            .build()

        analyticsGlobal.track(logAction)
    }

    fun trackEpgView(epgType: EPGType) {
        val logEpg = AnalyticsEventBuilder()
            .setEventType(AnalyticsGlobalEventType.EPG)
            .setEpg(
                AnalyticsGlobalEpg(epgType = epgType)
            )
            .build()
        analyticsGlobal.track(logEpg)
    }

    fun trackNonOtt() {
        val logActionNonOtt = AnalyticsEventBuilder()
            .setEventType(AnalyticsGlobalEventType.EPG_NON_OTT)
            .build()
        analyticsGlobal.track(logActionNonOtt)
    }

    fun trackInteraction(
        eventAction: String,
        eventLabel: String
    ) {
        val logAction = AnalyticsEventBuilder()
            .setEventType(AnalyticsGlobalEventType.EPG_INTERACTION)
            .setEpg(AnalyticsGlobalEpg(eventAction = eventAction, eventLabel = eventLabel))
            .build()
        analyticsGlobal.track(logAction)
    }

    fun trackGenreSelected(selectedGenre: Genre?, selectedTimestamp: Long) {
        // Timestamps are in seconds, and dividing by the seconds in a day truncates toward zero. A
        // selection 129600 s ahead gives 1, and one 43200 s in the past gives 0.
        val diffInDays =
            ((selectedTimestamp - GvpConfigFacade.currentTimeSeconds()) / 86400)
        // String concatenation turns a null genre into the text "null" rather than failing.
        AnalyticsTracker.sendEpgGenreFilter(diffInDays.toInt(), "" + selectedGenre)
    }

    fun trackBrowse(timestamp: Long) {
        // Only a timestamp in the current minute counts as now-live. Any other minute, including
        // past ones, is reported as upcoming.
        val type = when {
            EpgTimeUtils.isSameMinute(timestamp, GvpConfigFacade.currentTimeSeconds()) -> {
                AnalyticsEventType.BROWSE_EPG_NOW_LIVE
            }
            else -> {
                AnalyticsEventType.BROWSE_EPG_UPCOMING
            }
        }
        AnalyticsTracker.sendSimpleEvent(type)
    }

    fun trackFilterOpen() {
        analyticsGlobal.track(
            AnalyticsEventBuilder()
                .setEventType(AnalyticsGlobalEventType.FILTER_OPEN)
                .build()
        )
    }

    fun trackVisibleChannels(visibleChannelIds: List<Long>) {
        AnalyticsTracker.sendEpgChannels(visibleChannelIds)
    }

    fun trackLoadComplete(epgType: EPGType) {
        sendLoadTime(epgType, ViewStatus.SUCCESS)
        // Clearing the start after sending makes a repeated completion call a no-op until the next
        // markLoadStart.
        loadStartMillis = 0L
    }

}
