/*
 * Sends player analytics through two channels: per-playback events go through the static
 * AnalyticsTracker, and global events go through the injected AnalyticsGlobal. Content details
 * come from the shared PlayerSession, and addEvent picks the live or VOD path from its isLive
 * flag. Three mutable fields hold de-duplication state: the last player event, the last global
 * event and a started flag. Call order therefore matters. PLAY/RESUME and STOP are filtered
 * against what was sent before, clearState wipes that memory, and resetStarted re-arms
 * sendPlayStart.
 */
package app.playback8

import analytics.browse.AnalyticsTracker
import analytics.browse.onBrowseMoviePlayDetail
import analytics2.AnalyticsEventBuilder
import app.analytics2.AnalyticsGlobal
import app.extensions.PlayerSession
import app.format.formatWithArgs
import com.melvero.mca.go.send2tv.models.AnalyticsSend2TVDevice
import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import com.melvero.mca.gvpclient.model.type.EventType
import com.melvero.mca.gvpclient.model.type.MediaType
import kotlinx.coroutines.CoroutineScope
import org.koin.core.component.KoinComponent
import util.log.PayTvLog

/**
 * Default implementation of PlayerAnalytics.
 */
class PlayerAnalyticsTracker(
    private val analyticsGlobal: AnalyticsGlobal,
    private val playerSession: PlayerSession,
    private val scope: CoroutineScope,
) : PlayerAnalytics, KoinComponent {

    /**
     * Holds the last AnalyticsEventType actually sent on the player channel, updated by
     * trackIfAllowed and sendNextEpisode. Null means nothing has been sent since creation or since
     * clearState.
     */
    private var lastEventType: AnalyticsEventType? = null
    /**
     * Holds the last global event type that reached analyticsGlobal. It stays unchanged when
     * sendAnalyticsEvent finds no content to attach.
     */
    private var lastGlobalEventType: AnalyticsGlobalEventType? = null
    private var started = false

    override fun addEvent(
        eventType: EventType,
        code: String,
        extra: String?,
        languageCode: String?
    ) {
        PayTvLog.d("PlayerProgressState.Play with action $eventType")
        // Routes by playerSession.isLive, and both paths pass through the same de-duplication
        // filter in trackIfAllowed.
        if (playerSession.isLive) {
            sendLiveEvent(eventType, code, extra, languageCode)
        } else {
            sendVodEvent(eventType, code, extra, languageCode)
        }
    }

    override fun sendZapping(playableItem: PlayableItem, direction: String) {
        analyticsGlobal.track(
            AnalyticsEventBuilder()
                .setEventType(AnalyticsGlobalEventType.PLAYER_ZAPPING)
                .setPlayableContent(playableItem)
                .setZappingDirection(direction)
                .build()
        )
    }

    /**
     * Sent straight to AnalyticsTracker without going through shouldTrack, yet the type is still
     * stored as lastEventType. Whether a following PLAY or RESUME passes therefore depends on
     * PLAYER_NEXT_EPISODE's isError result.
     */
    override fun sendNextEpisode() {
        val mediaId = getMediaId()
        val eventType = AnalyticsEventType.PLAYER_NEXT_EPISODE
        val selectedAudio = playerSession.audioCodec
        AnalyticsTracker.sendVodPlay(
            playerSession.playableItem,
            mediaId,
            playerSession.resumeTimestamp,
            playerSession.breadcrumb.trackId,
            playerSession.breadcrumb.uxReference,
            eventType,
            playerSession.playableItem?.mediaType,
            selectedAudio
        )
        lastEventType = eventType
    }

    override fun sendSend2TVEvent(eventType: AnalyticsEventType, send2TVDevice: AnalyticsSend2TVDevice) {
        // The pid is null when the session has no playable item, and it is passed on as is.
        val pid = playerSession.playableItem?.pid
        PayTvLog.d("[sendSend2TVPlayerEvent] pid: %s device: %s".formatWithArgs(pid, send2TVDevice))
        AnalyticsTracker.sendSend2TvDevicePid(eventType, send2TVDevice, pid)
    }

    override fun trackItem(playableItem: PlayableItem) {
        onBrowseMoviePlayDetail(playableItem, scope = scope)
    }

    override fun trackEvent(eventType: AnalyticsEventType) {
        AnalyticsTracker.sendSimpleEvent(eventType)
    }

    override fun sendAnalyticsEvent(
        eventType: AnalyticsGlobalEventType,
        errorDescription: String?,
        errorCode: String?
    ) {
        // Drops a repeated global STOP before any content lookup.
        if (!shouldTrackGlobal(eventType)) return

        val liveChannel = playerSession.liveChannel
        val liveSchedule = playerSession.liveSchedule
        val playableItem = playerSession.playableItem

        // Live content wins when both channel and schedule are set. Otherwise the playable item is
        // used unless it is a trailer outside an embedded playlist. For example, a trailer played
        // standalone falls through to the log line, so nothing is sent or remembered.
        when {
            liveChannel != null && liveSchedule != null -> {
                analyticsGlobal.track(
                    AnalyticsEventBuilder()
                        .setEventType(eventType)
                        .setLiveContent(
                            schedule = liveSchedule,
                            liveChannel = liveChannel,
                            errorDescription = errorDescription,
                            errorCode = errorCode,
                            isPlayerEmbedded = playerSession.isEmbeddedMode
                        )
                        .build()
                )
                lastGlobalEventType = eventType
            }
            playableItem != null &&
                (playableItem.mediaType != MediaType.TRAILER || playerSession.isEmbeddedPlaylist) -> {
                analyticsGlobal.track(
                    AnalyticsEventBuilder()
                        .setEventType(eventType)
                        .setPlayableError(playableItem, errorDescription, errorCode)
                        .build()
                )
                lastGlobalEventType = eventType
            }
            else -> PayTvLog.d("Player is clearing data, cannot track content")
        }
    }

    override fun clearState() {
        lastEventType = null
        lastGlobalEventType = null
    }

    override fun resetStarted() {
        PayTvLog.d("reset started on stop")
        started = false
    }

    /**
     * Only clears the session's activity reference; the de-duplication fields are left as they
     * are.
     */
    override fun release() {
        playerSession.activity = null
    }

    /**
     * Sends PLAYER_PLAY global analytics event only once until [resetStarted] is called.
     */
    override fun sendPlayStart() {
        PayTvLog.d("onStart started: %s", started)
        // started becomes true even when sendAnalyticsEvent had no content and sent nothing, so a
        // first attempt without content is not repeated until resetStarted.
        if (!started) {
            sendAnalyticsEvent(AnalyticsGlobalEventType.PLAYER_PLAY)
        }
        started = true
    }

    // -- Private helpers --

    private fun sendLiveEvent(
        eventType: EventType,
        code: String,
        extra: String?,
        languageCode: String?
    ) {
        trackIfAllowed(eventType) {
            val pageName = playerSession.breadcrumb.trackId
            val sectionName = playerSession.breadcrumb.uxReference
            val liveChannel = playerSession.liveChannel
            val liveSchedule = playerSession.liveSchedule
            val liveStream = playerSession.liveStream
            val quality = playerSession.getPlaybackQuality()

            // A retry is reported with a fixed -1 and the UNKNOWN content type instead of the full
            // playback details gathered above.
            if (eventType == AnalyticsEventType.BROWSE_RETRY_LIVE_PLAY) {
                AnalyticsTracker.sendLiveEvent(
                    liveChannel, liveSchedule,
                    AnalyticsEventType.BROWSE_RETRY_LIVE_PLAY, -1,
                    AnalyticsContentType.UNKNOWN
                )
            } else {
                AnalyticsTracker.sendLivePlayback(
                    liveChannel, liveSchedule, liveStream,
                    quality, pageName, sectionName,
                    eventType, code,
                    extra, languageCode
                )
            }
        }
    }

    private fun sendVodEvent(
        eventType: EventType,
        code: String,
        extra: String?,
        languageCode: String?
    ) {
        // Without a playable item the method returns before trackIfAllowed, so lastEventType is
        // not updated either.
        val playableItem = playerSession.playableItem ?: return
        trackIfAllowed(eventType) {
            val pageName = playerSession.breadcrumb.trackId
            val sectionName = playerSession.breadcrumb.uxReference
            val mediaId = getMediaId()
            val resumeTime = playerSession.resumeTimestamp
            // Passed negated below, so that argument is true unless the item is a downloaded
            // non-trailer.
            val isOffline = playableItem.isDownloadedItem

            if (eventType == AnalyticsEventType.BROWSE_RETRY_VOD_PLAY) {
                AnalyticsTracker.sendPlayableItemEvent(playableItem, AnalyticsEventType.BROWSE_RETRY_VOD_PLAY)
            } else {
                AnalyticsTracker.sendVodPlaybackInSession(
                    code,
                    playableItem, mediaId, resumeTime,
                    pageName, sectionName,
                    eventType, extra,
                    !isOffline, playableItem.mediaType, languageCode
                )
            }
        }
    }

    /**
     * Only AnalyticsEventType values are filtered; any other EventType is always allowed. Traces:
     * PLAY then PLAY sends only the first; PLAY, PAUSE, RESUME sends all three; a STOP at the
     * start, with lastEventType null, is dropped.
     */
    private fun shouldTrack(eventType: EventType): Boolean {
        if (eventType !is AnalyticsEventType) return true
        return when (eventType) {
            AnalyticsEventType.PLAYER_PLAY,
            AnalyticsEventType.PLAYER_RESUME -> {
                // Only track PLAY/RESUME first, or after STOP, PAUSE, BUFFERING or an error
                val last = lastEventType
                when (last) {
                    null,
                    AnalyticsEventType.PLAYER_STOP,
                    AnalyticsEventType.PLAYER_PAUSE,
                    AnalyticsEventType.PLAYER_BUFFERING -> true

                    else -> last.isError()
                }
            }

            AnalyticsEventType.PLAYER_STOP -> {
                // Only track STOP once after a non-STOP event
                lastEventType != null && lastEventType != AnalyticsEventType.PLAYER_STOP
            }

            else -> true
        }
    }

    /** Runs [block] when [eventType] should be tracked and remembers it as the last player event. */
    private fun trackIfAllowed(eventType: EventType?, block: () -> Unit) {
        // The event is recorded only after block runs, and only for AnalyticsEventType, so plain
        // EventType values never affect later filtering.
        if (eventType != null && shouldTrack(eventType)) {
            block()
            if (eventType is AnalyticsEventType) {
                lastEventType = eventType
            }
        }
    }

    /**
     * Only STOP is filtered here; PLAY and every other global type always pass. Repeated
     * PLAYER_PLAY through sendPlayStart is limited by the started flag, not by this check.
     */
    private fun shouldTrackGlobal(eventType: AnalyticsGlobalEventType): Boolean {
        return when (eventType) {
            AnalyticsGlobalEventType.PLAYER_STOP -> {
                // Only track STOP once after a non-STOP event
                lastGlobalEventType != null && lastGlobalEventType != AnalyticsGlobalEventType.PLAYER_STOP
            }

            else -> true
        }
    }

    /**
     * Takes the id of the first media resolved for the session's isLocalSource flag; an empty list
     * yields 0.
     */
    private fun getMediaId(): Long {
        return playerSession.resolveMediaList(playerSession.isLocalSource)
            .firstOrNull()?.id ?: 0L
    }
}
