package player.vod

import android.media.AudioManager
import app.catalog5.secondsToMillis
import app.extensions.PlayerEvent
import app.extensions.PlaybackUpdate
import app.extensions.PlayerSession
import app.player.base.BasePlayerControllerDelegate
import app.player4.VideoPlayerControls
import app.playback.PlaybackConfiguration
import app.playback8.PlayerAnalytics
import com.melvero.mca.gvpclient.model.interfaces.Video
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import player.observers.HeartbeatReceiver
import player.observers.ProgressReceiver
import player.selection.describeVideo
import util.log.PayTvLog

/**
 * Playback controller delegate for video-on-demand content.
 */
class VodPlayerControllerDelegateImpl(
    private val playerSession: PlayerSession,
    playbackConfiguration: () -> PlaybackConfiguration,
    private val playerAnalytics: PlayerAnalytics,
    progressStateSubject: Subject<PlaybackUpdate>,
    private val playerStateSubject: BehaviorSubject<PlayerEvent>,
    progressReceiver: ProgressReceiver,
    private val heartbeatReceiver: HeartbeatReceiver,
    audioManager: AudioManager,
    private val scope: CoroutineScope
) : BasePlayerControllerDelegate(playerSession,
                                 playbackConfiguration,
                                 playerAnalytics,
                                 progressStateSubject,
                                 playerStateSubject,
                                 progressReceiver,
                                 heartbeatReceiver,
                                 audioManager,
                                 scope), VideoPlayerControls {

    /**
     * Set when a video other than the first is loaded; cleared once the prepared player's
     * controller has started.
     */
    var restartRequested = false

    override suspend fun reset() {
        PayTvLog.info { "Starting player controller." }

        controller?.resumeUnblocked()

        // The analytics event follows the session's paused flag: a resume if paused, otherwise a
        // play. Started, the session is no longer paused, so a later seek does not pause it.
        if (playerSession.paused) {
            playerAnalytics.trackEvent(AnalyticsEventType.PLAYER_RESUME)
            playerSession.paused = false
        } else {
            playerAnalytics.trackEvent(AnalyticsEventType.PLAYER_PLAY)
        }
    }

    override fun onBufferingEnded() {
        heartbeatReceiver.start(immediately = true, coroutineScope = scope)
    }

    override fun onPlayerReady() {
        PayTvLog.debug { "Preparing local player." }

        super.onPlayerReady()

        scope.launch {
            reset()

            // currentPosition is the duration, as the progress tick and setAutoplay read it: only a
            // missing or zero one is filled in; 5400000 ms gives 5400.
            if (playerSession.currentPosition <= 0) {
                playerSession.currentPosition = getDurationMs() / 1000
            }

            restartRequested = false

            // State is published only after the player reports ready.
            awaitPlayerReady()
            publishState()
        }
    }

    override suspend fun initialize() {
        with(playerSession) {
            // Read before the resume: a progress tick already under way may meanwhile write the player's old position there.
            val target = resumeTimestamp
            PayTvLog.debug { "Resume timestamp: $target" }

            // With a cast session active the local controller is not resumed, only seeked.
            if (!chromecastActive) {
                controller?.resumeUnblocked()
            }

            // resumeTimestamp is in seconds; the controller seeks in milliseconds.
            controller?.seekTo(secondsToMillis(target))
        }

        playerStateSubject.onNext(PlayerEvent.UpdateView)
    }

    override fun onStreamChanged() {
        super.onStreamChanged()

        playerStateSubject.onNext(PlayerEvent.UpdateView)
        playerStateSubject.onNext(PlayerEvent.SetControlsEnabled(true))

        showControls()
    }

    override suspend fun prepare() {
        // Track selection is applied before publishing so the published state includes it.
        playerSession.playbackTracks.applySelectionToController(controller = controller)

        publishState()
    }

    override suspend fun updateCurrentVideo(video: Video, first: Boolean) {
        PayTvLog.info { "Playing ${video.describeVideo()}" }

        super.updateCurrentVideo(video, first)

        // Only a video that is not the first one requests a restart
        if (!first) {
            restartRequested = true
        }

        PayTvLog.debug { "Update controller with the new assets" }

        hideControls()

        // The start-over flag is used once: next-episode analytics are sent, then the flag is
        // cleared and seeking is disabled.
        if (playerSession.startOver) {
            playerAnalytics.sendNextEpisode()

            playerSession.startOver = false

            playerSession.seekable = false
        }
    }
}
