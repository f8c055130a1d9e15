/*
 * Logs media load events through PlayerLibrary.d. It overrides the four load callbacks of the
 * library's EventLogger, and each one formats a single line from the load info and media load
 * data. None of these overrides calls the superclass method, so for these events only this logging
 * happens. Every other event keeps the superclass behaviour, which uses the tag passed to its
 * constructor.
 */
package app.player

import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import player3.PlayerLibrary
import java.io.IOException

/**
 * Event logger for debugging purposes
 */
class EventLogger : androidx.media3.exoplayer.util.EventLogger(TAG) {
    /**
     * TAG is only passed to the superclass constructor and is not used by the load logging here.
     */
    companion object {
        private const val TAG = "EventLogger"
    }

    /**
     * Collects the request's data spec, data and track types, format, selection reason and data,
     * the media time range, the timing and the byte count into one message. The data and track
     * types are turned into names first. error is null except for load errors.
     */
    private fun logLoadEvent(
        event: String,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
        error: IOException? = null
    ) {
        val dataSpec = loadEventInfo.dataSpec
        val dataType = mediaLoadData.dataType
        val trackType = mediaLoadData.trackType
        val trackFormat = mediaLoadData.trackFormat
        val trackSelectionReason = mediaLoadData.trackSelectionReason
        val trackSelectionData = mediaLoadData.trackSelectionData
        val mediaStartTimeMs = mediaLoadData.mediaStartTimeMs
        val mediaEndTimeMs = mediaLoadData.mediaEndTimeMs
        val elapsedRealtimeMs = loadEventInfo.elapsedRealtimeMs
        val loadDurationMs = loadEventInfo.loadDurationMs
        val bytesLoaded = loadEventInfo.bytesLoaded

        // The error goes as a separate second argument rather than into the message, and it is
        // null for started, completed and canceled loads.
        PlayerLibrary.d(
            "[${event}] [${dataSpec} ${dataType.dataTypeName()} ${trackType.trackTypeName()} ${trackFormat} ${trackSelectionReason} ${trackSelectionData} mediaStartTimeMs=${mediaStartTimeMs} " +
                "mediaEndTimeMs=${mediaEndTimeMs} " +
                "elapsedRealtimeMs=${elapsedRealtimeMs} " +
                "loadDurationMs=${loadDurationMs} " +
                "bytesLoaded=${bytesLoaded}",
            error?.toString()
        )
    }

    override fun onLoadStarted(eventTime: AnalyticsListener.EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
        logLoadEvent("onLoadStarted", loadEventInfo, mediaLoadData)
    }

    /**
     * wasCanceled is not logged, so a canceled failed load looks like any other error line.
     */
    override fun onLoadError(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
        error: IOException,
        wasCanceled: Boolean
    ) {
        logLoadEvent("onLoadError", loadEventInfo, mediaLoadData, error)
    }

    /**
     * Canceled loads carry no exception, so they log like a started or completed load with a
     * different label.
     */
    override fun onLoadCanceled(eventTime: AnalyticsListener.EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
        logLoadEvent("onLoadCanceled", loadEventInfo, mediaLoadData)
    }

    override fun onLoadCompleted(eventTime: AnalyticsListener.EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
        logLoadEvent("onLoadCompleted", loadEventInfo, mediaLoadData)
    }
}
