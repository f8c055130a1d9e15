/*
 * Runs live-stream playback on top of the shared base delegate. It turns player callbacks and
 * control calls into events on two reactive streams: seekbar progress on progressStateSubject and
 * UI events on playerStateSubject. All live state sits in the shared playerSession, which these
 * methods read and change. liveEndTime decides expiry, lastUpdate gates seekbar-minimum updates,
 * and seekStepMs and resumeTimestamp steer the resume seek in start. Work triggered by the
 * callbacks runs in coroutines launched on the injected scope rather than inline.
 */
package app.player.live

import android.media.AudioManager
import app.catalog5.secondsToMillis
import app.extensions.PlaybackUpdate
import app.extensions.PlayerEvent
import app.extensions.PlayerSession
import app.player.base.BasePlayerControllerDelegate
import app.player.usecase.LiveStreamUseCase
import app.playback.PlaybackConfiguration
import app.playback8.PlayerAnalytics
import app.playback8.getCurrentTimestampInSeconds
import app.player4.VideoPlayerControls
import app.session2.SessionStore
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import player.content.ContentType2
import player.observers.HeartbeatReceiver
import player.observers.ProgressReceiver

class LivePlayerControllerDelegateImpl(
    private val playerSession: PlayerSession,
    playbackConfiguration: () -> PlaybackConfiguration,
    private val playerAnalytics: PlayerAnalytics,
    private val progressStateSubject: Subject<PlaybackUpdate>,
    private val playerStateSubject: BehaviorSubject<PlayerEvent>,
    progressReceiver: ProgressReceiver,
    heartbeatReceiver: HeartbeatReceiver,
    audioManager: AudioManager,
    private val tvSessionManager: SessionStore,
    private val getSelectedLiveStreamByIndexUseCase: LiveStreamUseCase,
    private val scope: CoroutineScope
) : BasePlayerControllerDelegate(
    playerSession, playbackConfiguration,
    playerAnalytics, progressStateSubject, playerStateSubject,
    progressReceiver, heartbeatReceiver, audioManager, scope
), VideoPlayerControls {

    // Uses the smaller of the two spans when the manifest reports one, otherwise the key-value span.
    private fun pickSpan(manifestSpan: Long, keyValueSpan: Long): Long {
        util.log.PayTvLog.instance
        // Both spans are compared by magnitude. For example, manifestSpan -3000 and keyValueSpan
        // 5000 give 3000, while manifestSpan 0 returns keyValueSpan unchanged, sign included.
        return if (kotlin.math.abs(manifestSpan) > 0L) {
            kotlin.math.min(kotlin.math.abs(manifestSpan), kotlin.math.abs(keyValueSpan))
        } else keyValueSpan
    }
    /**
     * Resumes the controller if one exists and records a play event; onPlaybackStarted and
     * onSeekCompleted both call this.
     */
    override suspend fun reset() {
        util.log.PayTvLog.instance
        controller?.resumeUnblocked()
        playerAnalytics.addEvent(AnalyticsEventType.PLAYER_PLAY)
    }

    /**
     * Checks expiry only while playing, comparing the controller's timestamp in seconds with
     * liveEndTime, where -1 means no end is set. With end 1000 and now 1005 the callback fires;
     * otherwise the seekbar minimum and progress are refreshed. The base handler runs in every
     * case.
     */
    override suspend fun setOnContentExpired(onContentExpired: (() -> Unit)?) {
        controller?.let {
            if (isPlaying()) {
                val now = it.getCurrentTimestampInSeconds()
                util.log.PayTvLog.instance
                app.channel3.formatTimestamp(now)
                app.channel3.formatTimestamp(
                    playerSession.liveEndTime
                )
                val end = playerSession.liveEndTime
                if (end != -1L && now > end) {
                    // Clearing the end time before invoking the callback means later checks with
                    // the same session do not fire it again.
                    playerSession.liveEndTime = -1L
                    onContentExpired?.let { it() }
                } else {
                    publishCurrentPosition()
                    if (!playerSession.useSecondaryList) {
                        emitSeekPosition(now)
                    } else {
                        emitSeekPosition(now)
                    }
                }
            }
        }
        super.setOnContentExpired(onContentExpired)
    }

    fun publishCurrentPosition() {
        val liveOffset = playerSession.liveOffsetSeconds
        // Emits only when the offset changed since the last emit, but 0 is re-emitted every time.
        // With lastUpdate 30, an offset of 30 sends nothing, while an offset of 0 sends an update
        // on each call.
        if (playerSession.lastUpdate != liveOffset || liveOffset == 0L) {
            playerSession.lastUpdate = liveOffset
            progressStateSubject.onNext(
                PlaybackUpdate.UpdateSeekBarTimestampMinPosition(progress = liveOffset)
            )
        }
    }

    fun emitSeekPosition(timestampSeconds: Long) {
        // -1 marks an unknown timestamp, so no progress update is sent for it.
        if (timestampSeconds != -1L) {
            util.log.PayTvLog.instance
            progressStateSubject.onNext(
                PlaybackUpdate.UpdateSeekbarProgressByTimestamp(timestampSeconds = timestampSeconds)
            )
        }
    }

    override fun onPlaybackPaused() {
        util.log.PayTvLog.instance
        playerStateSubject.onNext(PlayerEvent.SetControlsEnabled(isEnabled = true))
        showControls()
        // The state is published from a coroutine rather than from this callback; the paused
        // controller is not resumed here.
        scope.launch { publishState() }
    }

    override fun onPlaybackStarted() {
        util.log.PayTvLog.instance
        super.onPlaybackStarted()

        // Nothing is launched when there is no controller.
        controller?.let {
            scope.launch {
                if (!playerSession.useSecondaryList) {
                    util.log.PayTvLog.instance
                    // On the primary list, seekStepMs is recomputed here; start later reads it to
                    // decide whether a resume seek can happen.
                    playerSession.seekStepMs = pickSpan(
                        getPositionMs(),
                        playerSession.cdnBufferMillis
                    )
                    val seekStepMs = playerSession.seekStepMs
                    util.log.PayTvLog.instance
                }
                showControls()
                reset()
                publishState()
            }

            scope.launch {
                // OnPlayerReady is sent only if the player is still playing when this coroutine
                // runs.
                if (isPlaying()) {
                    playerStateSubject.onNext(PlayerEvent.OnPlayerReady)
                }
            }

        }
    }

    override suspend fun detachView() {
        util.log.PayTvLog.instance
        super.detachView()
        restart()
    }

    override suspend fun start() {
        util.log.PayTvLog.instance
        // With no stored position, casting is marked inactive and, if playing, controls are
        // re-enabled and loading is cleared; no seek happens.
        if (playerSession.isPositionUnset) {
            playerSession.chromecastActive = false
            if (isPlaying()) {
                playerStateSubject.onNext(PlayerEvent.SetControlsEnabled(isEnabled = true))
                showControls()
                playerStateSubject.onNext(PlayerEvent.OnLoading(isLoading = false))
            }
        } else {
            val lastStartTime = if(playerSession.useSecondaryList) {
                kotlin.math.abs(getPositionMs())
            }else{
                kotlin.math.abs(playerSession.seekStepMs)
            }
            // abs(-1L) is 1, so a reference value of 0 or ±1 returns early with no seek, resume or
            // events.
            if (lastStartTime <= kotlin.math.abs(-1L)) {
                util.log.PayTvLog.instance
                return
            }
            playerSession.syncPlayableTimestamp()

            if (playerSession.isPositionUnset) {
                playerSession.chromecastActive = false

            }
            // resumeTimestamp is in seconds and is converted to milliseconds for the seek.
            controller?.seekTo(secondsToMillis(playerSession.resumeTimestamp))
        }

        // A null controller yields false, so playback is only resumed when a controller is paused
        // and casting is inactive.
        val canPlay = controller?.let {
            it.isPaused() == true && !playerSession.chromecastActive
        } ?: false

        if (canPlay) {
            playerStateSubject.onNext(PlayerEvent.OnLoading(isLoading = false))
            playerAnalytics.addEvent(AnalyticsEventType.PLAYER_PLAY)
            controller?.resumeUnblocked()
        }
        // Every path that reaches this point reports resumeTimestamp to the seekbar, even when no
        // seek was made.
        emitSeekPosition(playerSession.resumeTimestamp)
        playerStateSubject.onNext(PlayerEvent.UpdateView)
    }

    override fun onSeekCompleted() {
        util.log.PayTvLog.instance
        val currentPlayerType = playerSession.playerType
        app.channel3.formatTimestamp(playerSession.resumeTimestamp)
        java.util.Objects.toString(currentPlayerType)
        playerStateSubject.onNext(PlayerEvent.CheckNetworkPermissions)
        super.onSeekCompleted()

        scope.launch {
            // Only live content that is paused after the seek is resumed.
            if (isPaused() && playerSession.playerType == ContentType2.LIVE) {
                reset()
            }
        }

    }

    override suspend fun retry() {
        util.log.PayTvLog.instance
        // Without a live channel, retry does nothing. Otherwise the current audio and subtitle
        // choice is stored for the channel id, reapplied to the controller, and the state is
        // published.
        playerSession.liveChannel?.let { stream ->
            val tracks = playerSession.playbackTracks
            tvSessionManager.setLanguageOrder(
                channelId = stream.id,
                audioLanguage = tracks.selectedAudio,
                subtitleLanguage = tracks.selectedSubtitleCode
            )
            tracks.applySelectionToController(controller)
            publishState()
        }
    }
}
