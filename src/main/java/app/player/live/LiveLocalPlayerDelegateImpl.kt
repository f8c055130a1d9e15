/*
 * Runs local playback of a live channel: it picks between a primary list and a secondary list of
 * videos, asks a use case for a playable source, and reports each step to the UI as PlayerEvent
 * values on playerStateSubject. Most decisions are shared through flags on playerSession, such as
 * useSecondaryList, pendingResume, liveEndTime, resumeTimestamp and chromecastActive. Callers set
 * these flags first and then call restartPlayback, which resets the track controls before
 * initPlayback loads the source. updatePlaybackPosition turns the result of
 * UpdatePlaybackPositionUseCase into one of those restart paths, a stop, or continued play. A
 * cancellable coroutine timer can return a paused embedded session to live playback after the
 * channel's gap limit.
 */
package app.player.live

import app.extensions.PlayerEvent
import app.extensions.PlayerOverlayState
import app.extensions.PlayerSession
import app.extensions.PlaybackUpdate
import app.error.GVPClientException
import app.format.MediaRepository
import app.playback.VideoSource
import app.playback.describe
import app.playback8.DialogController
import app.playback8.ElapsedTimer
import app.playback8.PlayerAnalytics
import app.playback8.ServerClock
import app.player.base.BaseLocalPlayerDelegate
import app.player.usecase.GetFabrixStreamVideosUseCase
import app.player.usecase.GetLivePlayableVideoSourceUseCase
import app.player.usecase.IsHomeAutoPlayOnUseCase
import app.player.usecase.PlayerAction
import app.player.usecase.UpdatePlaybackPositionUseCase
import app.player4.VideoPlayerControls
import app.session2.SessionStore
import app.license.LicenseConfig
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import com.melvero.mca.gvpclient.model.app.hasPlaylistExperience
import com.melvero.mca.gvpclient.model.app.log
import com.melvero.mca.gvpclient.model.interfaces.Video
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import com.melvero.mca.gvpclient.model.type.CommercializationType
import connection.ConnectionActiveChecker
import heartbeat.ErrorDismissedEvent
import app.result.Result
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import player.content.ContentType2
import player.content.PlaybackLocation
import settings.network.WarningSetting
import util.log.PayTvLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Objects
import com.melvero.mca.go.R

/**
 * Extends the base local delegate and passes it the shared session, subjects and controller.
 * progressStateSubject and getOn3GNetworkWarningEnabledUseCase are only handed to the base class.
 * liveTvPauseTimeLimitEnabled is called again each time the pause timer might start, so its answer
 * can change between calls.
 */
class LiveLocalPlayerDelegateImpl(
    private val playerSession: PlayerSession,
    private val playerAnalytics: PlayerAnalytics,
    private val playerDialogs: DialogController,
    progressStateSubject: Subject<PlaybackUpdate>,
    private val playerStateSubject: BehaviorSubject<PlayerEvent>,
    private val playerControllerDelegate: VideoPlayerControls,
    private val tvSessionManager: SessionStore,
    private val getFabrixStreamVideosUseCase: GetFabrixStreamVideosUseCase,
    private val updatePlaybackPositionUseCase: UpdatePlaybackPositionUseCase,
    private val getLivePlayableVideoSourceUseCase: GetLivePlayableVideoSourceUseCase,
    private val isHomeAutoPlayOnUseCase: IsHomeAutoPlayOnUseCase,
    getOn3GNetworkWarningEnabledUseCase: WarningSetting,
    private val liveTvPauseTimeLimitEnabled: () -> Boolean,
    private val isConnectedToMobileUseCase: ConnectionActiveChecker,
    private val videoInfoProvider: MediaRepository,
    private val scope: CoroutineScope
) : BaseLocalPlayerDelegate(
    playerSession,
    playerAnalytics,
    playerDialogs,
    progressStateSubject,
    playerStateSubject,
    playerControllerDelegate,
    getOn3GNetworkWarningEnabledUseCase,
    isConnectedToMobileUseCase,
    scope
),
    ChannelGuideListener {

    /**
     * Holds the pending pause timer. It is null when no timer is stored: it is set only by
     * launchPauseTimeLimitJob and cleared only by cancelPauseTimeLimitJob.
     */
    private var pauseTimeLimitJob: Job? = null

    /**
     * Sets the reference back to null after cancelling, so a later launch starts fresh and
     * playerMustBeRestartedOnLive cannot see an old finished job.
     */
    private fun cancelPauseTimeLimitJob() {
        PayTvLog.instance
        pauseTimeLimitJob?.cancel()
        pauseTimeLimitJob = null
    }

    /**
     * Lets startPlayback show only the loading cover, not the live view, when an embedded player
     * must not start on its own.
     */
    private suspend fun isPlayerEmbeddedAndIsHomeAutoplayOff(): Boolean {
        return playerSession.isEmbeddedMode && !isHomeAutoPlayOnUseCase.isHomeAutoPlayOn()
    }

    /**
     * Starts a job that calls play() once the channel's maxLiveNowGap (in minutes) has elapsed, unless ads are pending.
     */
    private suspend fun launchPauseTimeLimitJob() {
        PayTvLog.instance
        // Goes on when no timer is stored or the stored one is not cancelled. In the second case
        // the stored job is replaced below.
        if (pauseTimeLimitJob == null || pauseTimeLimitJob?.isCancelled == false) {
            // Does nothing without a live channel. It also does nothing unless the session type is
            // embedded and the remote flag is on.
            playerSession.liveChannel?.also { channel ->
                if (playerSession.isEmbeddedSessionType && liveTvPauseTimeLimitEnabled.invoke()) {
                    val timeLimitMinutes: Int = channel.maxLiveNowGap
                    // A gap of zero or less turns the timer off for this channel.
                    if (timeLimitMinutes > 0) {
                        // Cancels any earlier timer first, so only one timer can be pending at a
                        // time.
                        cancelPauseTimeLimitJob()
                        pauseTimeLimitJob = scope.launch {
                            // The gap is in minutes. For example, 30 gives 30 × 60000 = 1,800,000
                            // ms. The Long literal makes the product a Long.
                            delay(timeLimitMinutes * 60000L)

                            // When ads are pending the timer ends without calling play. The job
                            // still counts as completed, so playerMustBeRestartedOnLive returns
                            // true later.
                            if (playerSession.adsPending) {
                                PayTvLog.instance
                                return@launch
                            }

                            PayTvLog.instance
                            // Calls play in a new coroutine. play calls cancelPauseTimeLimitJob,
                            // and if it ran inside this job it would cancel the coroutine it runs
                            // in.
                            scope.launch {
                                play()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * awaitReadyForContent calls this to decide whether resumeTimestamp must jump to the current
     * server time.
     */
    private suspend fun playerMustBeRestartedOnLive(): Boolean {
        // Checks run in order, and the first match wins. A finished pause timer also counts as a
        // reason to jump back to live.
        return when {
            // A plain live channel always goes back to live, whatever else is set.
            playerSession.playerType == ContentType2.LIVE -> {
                PayTvLog.instance
                true
            }
            // An advanced live channel goes back to live only when no position has been stored for
            // it.
            playerSession.playerType == ContentType2.LIVE_ADVANCED_TV && playerSession.isPositionUnset -> {
                PayTvLog.instance
                true
            }
            playerSession.isEmbeddedMode && isHomeAutoPlayOnUseCase.isHomeAutoPlayOn() -> {
                PayTvLog.instance
                true
            }
            pauseTimeLimitJob?.isCompleted == true -> {
                PayTvLog.instance
                true
            }
            else -> {
                PayTvLog.instance
                false
            }
        }
    }

    /**
     * Stores the resume timestamp on the playable item while playing the secondary list of an advanced live channel.
     */
    private suspend fun updatePositionTimestampSecondsIfNeeded() {
        // Saves the timestamp only if playback is still running, the session uses or waits for the
        // secondary list, and the type is advanced live. pause() calls this before super.pause(),
        // so isPlaying() is still true at that point.
        if (playerControllerDelegate.isPlaying() && playerSession.isPendingOrUsingSecondary && (playerSession.playerType == ContentType2.LIVE_ADVANCED_TV)) {
            PayTvLog.instance
            playerSession.playableItem?.positionTimestampSeconds = playerSession.resumeTimestamp
        } else {
            PayTvLog.instance
        }
    }

    // region PlayerDelegate Implementation
    override suspend fun startPlayback() {
        // The base setup runs first, so the events below come after whatever the base class sends.
        super.startPlayback()

        PayTvLog.instance
        log(playerSession.playableItem)
        log(playerSession.liveSchedule)
        log(playerSession.liveChannel)

        // An embedded player with home autoplay off only shows the loading cover for the item.
        if (isPlayerEmbeddedAndIsHomeAutoplayOff()) {
            PayTvLog.instance
            playerStateSubject.onNext(PlayerEvent.ShowLoadingCoverView(playerSession.playableItem))
        } else {
            // The forward button is enabled only when a position is stored. With no stored
            // position playback is already at the live edge.
            playerStateSubject.onNext(PlayerEvent.SetForwardButtonEnabled(!playerSession.isPositionUnset))
            playerStateSubject.onNext(
                PlayerEvent.UpdateLivePlayerView(
                    liveSchedule = playerSession.liveSchedule,
                    lineUpItem = playerSession.lineUpItem,
                    positionSeconds = playerSession.resumeTimestamp
                )
            )
        }
    }
    // endregion

    suspend fun loadVideos() = getFabrixStreamVideosUseCase.invoke(
        liveChannel = playerSession.liveChannel,
        liveSchedule = playerSession.liveSchedule,
        cdnVideos = playerSession.videoList,
        channelId = playerSession.playableId,
        licenseServerUrlWidevine = LicenseConfig.getLicenseServerUrlWidevine()
    )

    // region Playback and session calls
    suspend fun initPlayback() {
        PayTvLog.instance

        playerStateSubject.onNext(PlayerEvent.UpdateView)

        val playbackVideos = playerSession.playbackVideos
        // With no videos, both list flags are cleared and an error is shown. resumeContent then
        // runs, and the method returns without asking for a source.
        if (playbackVideos.isEmpty()) {
            // The playbackVideos from the session have not been loaded
            playerSession.pendingResume = false
            playerSession.useSecondaryList = false
            showError(R.string.player_no_videos_error)
            resumeContent()
            return
        }

        playerStateSubject.onNext(PlayerEvent.OnLoading(true))

        // The secondary list is requested as network catch-up; the primary list passes UNKNOWN.
        val commercializationType = if (playerSession.useSecondaryList) CommercializationType.NETWORK_CATCHUP else CommercializationType.UNKNOWN

        when (val result = getLivePlayableVideoSourceUseCase.invoke(playbackVideos, playerSession.liveChannel, playerSession.maxQuality, commercializationType, playerSession.user, playerSession.playbackOriginName)) {
            is Result.Failure -> {
                // The failure value is cast straight to GVPClientException. Its code and message
                // go to analytics, to the error dialog and to the session-failure event.
                val gvpException = result.value as GVPClientException

                PayTvLog.instance
                playerAnalytics.addEvent(AnalyticsEventType.PLAYER_ERROR_GVP, gvpException.throwableCode.toString(), "Play: ${gvpException.message}")

                showError(R.string.player_error_generic, gvpException.message, gvpException.throwableCode.toString())

                playerStateSubject.onNext(PlayerEvent.OnSessionRequestFailure(gvpException))
            }
            is Result.Success -> {
                // On success the value is taken as a pair: the model video and the source the
                // controller will load.
                val (video, videoSource) = result.value as Pair<Video, VideoSource>

                PayTvLog.instance
                videoSource.describe()

                playerStateSubject.onNext(PlayerEvent.ShowLoadingCoverView(playerSession.playableItem))

                // The channel's default language orders are set on the session tracks before
                // loading, so track selection can use them.
                playerSession.liveChannel?.run {
                    this@LiveLocalPlayerDelegateImpl.playerSession.playbackTracks.languageOrders = getDefaultLanguageOrders()
                }

                playerSession.useSecondaryList
                Objects.toString(videoSource)
                // The controller gets the new video and the UI gets the schedule info and a resume
                // event. Only after that is the source loaded.
                playerControllerDelegate.updateCurrentVideo(video)
                playerStateSubject.onNext(PlayerEvent.UpdateLiveInfo(playerSession.liveSchedule, playerSession.lineUpItem))
                playerStateSubject.onNext(PlayerEvent.OnResume())
                loadVideoSource(videoSource)
            }
        }
    }

    /**
     * Resets the playback tracks and starts playback again.
     */
    suspend fun restartPlayback() {
        PayTvLog.instance

        // Clears the track state before initPlayback, so the new source does not inherit
        // selections from the previous one.
        resetPlaybackControls()

        initPlayback()
    }

    fun resetPlaybackControls() {
        PayTvLog.instance

        // Resets the tracks and turns off keepSelection. If a playable item with an id exists, the
        // preferred language order comes from the session store; otherwise it is left as reset()
        // set it.
        playerSession.playbackTracks.run {
            reset()
            keepSelection = false
            playerSession.playableItem?.id?.let { id ->
                val languageOrder = tvSessionManager.getLanguageOrder(id)
                preferredLanguageOrder = languageOrder
            }
        }
    }

    /**
     * Restarts playback on the primary list, waiting for resume. (CDN)
     */
    suspend fun prepareRestart() {
        PayTvLog.instance
        // Controls stay disabled while the restart runs. Only the session events sent later turn
        // them back on.
        playerStateSubject.onNext(PlayerEvent.SetControlsEnabled(false))
        playerSession.useSecondaryList = false
        playerSession.pendingResume = true
        // A liveEndTime of -1 clears any end time left over from a secondary-list session, before
        // the timestamp is synced.
        playerSession.liveEndTime = -1
        playerSession.syncPlayableTimestamp()
        restartPlayback()
    }

    /**
     * Restarts playback on the secondary list, loading it first if needed. (FABRIX)
     */
    suspend fun playOnFabrix() {
        PayTvLog.instance
        playerStateSubject.onNext(PlayerEvent.SetControlsEnabled(false))

        playerSession.useSecondaryList = true
        playerSession.pendingResume = false

        // Works out the secondary-list end time before the video check below.
        playerSession.updateLiveEndTime()
        playerSession.liveEndTime

        // This check runs after useSecondaryList is switched on. When it finds no videos, the
        // secondary list is fetched and stored; if the fetch is also empty, an error is shown and
        // playback is not restarted.
        if (playerSession.playbackVideos.isEmpty()) {
            // The playbackVideos from the session have not been loaded
            val secondaryVideoList = loadVideos()
            playerSession.secondaryVideoList = secondaryVideoList
            if (secondaryVideoList.isEmpty()) {
                PayTvLog.instance
                showError(R.string.player_no_videos_error)
                return
            }
        }
        PayTvLog.instance
        restartPlayback()
    }

    /**
     * Sends both a UI error event and a global analytics event. Description and code default to
     * null when only a message resource is given.
     */
    fun showError(stringRes: Int, errorDescription: String? = null, errorCode: String? = null) {
        playerStateSubject.onNext(PlayerEvent.OnLiveGenericError(stringRes))
        playerAnalytics.sendAnalyticsEvent(AnalyticsGlobalEventType.PLAYER_ERROR, errorDescription, errorCode)
    }

    /**
     * Moves back to live when required, then updates the playback position unless chromecast is active.
     */
    override suspend fun awaitReadyForContent() {
        // Going back to live clears chromecastActive, so the check below always updates the
        // position in that case. The resume point becomes the current server time.
        if (playerMustBeRestartedOnLive()) {
            playerSession.chromecastActive = false
            playerSession.resumeTimestamp = ServerClock.serverTimeSeconds
        }

        PayTvLog.instance
        playerSession.chromecastActive
        // While casting, the local player is only shown as paused behind the loading cover, and
        // loading is cleared.
        if (!playerSession.chromecastActive) {
            updatePlaybackPosition()
        } else {
            playerStateSubject.onNext(PlayerEvent.ShowLoadingCoverView(playerSession.playableItem))
            playerStateSubject.onNext(PlayerEvent.OnPause())
            playerStateSubject.onNext(PlayerEvent.OnLoading(false))
        }
    }

    suspend fun updatePlaybackPosition() {
        PayTvLog.instance

        // The player is reset before the position is worked out, so each action below starts from
        // a reset player.
        resetPlayer()

        val isLiveStream = playerControllerDelegate.isLiveStream()
        // Video quality is applied only to live streams. The use case is told whether the stream
        // is not live.
        if (isLiveStream) {
            val videoQuality = videoInfoProvider.getVideoQuality()
            PayTvLog.instance
            Objects.toString(videoQuality)
            playerControllerDelegate.setQuality(videoQuality)
        }

        PayTvLog.instance

        // The use case chooses one action. Each branch logs, and the restart branches record a
        // start time before restarting.
        when (val playerAction = updatePlaybackPositionUseCase.invoke(playerSession, !isLiveStream)) {
            PlayerAction.ContinuePlay -> {
                PayTvLog.instance

                playerStateSubject.onNext(PlayerEvent.OnLoading(false))
                playerControllerDelegate.showControls()
            }
            PlayerAction.Seek2 -> {
                PayTvLog.instance

                // This action is handled as a stop request, not as a seek in this class.
                onStopRequested()
            }
            PlayerAction.PlayOnCdn -> {
                PayTvLog.instance

                ElapsedTimer.recordStartTime()

                prepareRestart()
            }
            is PlayerAction.PlayOnFabrix -> {
                PayTvLog.instance

                // The current content is resumed only when the action asks for the controller to
                // stop, before moving to the secondary list.
                if (playerAction.hasToStopPlayerController) {
                    resumeContent()
                }
                ElapsedTimer.recordStartTime()
                playOnFabrix()
            }
            is PlayerAction.PlayerError -> {
                PayTvLog.instance
                Objects.toString(playerAction.errorType)
                showError(R.string.error_generic_message)

                // Only a hidden-controls error enables the controls again and shows them. Any
                // other error type leaves them as they are.
                if (playerAction.errorType == PlayerOverlayState.ControlsHidden) {
                    playerStateSubject.onNext(PlayerEvent.SetControlsEnabled(true))
                    playerControllerDelegate.showControls()
                }
            }
        }
    }
    // endregion

    // region Player Listeners related
    override suspend fun onPlayerReady() {
        // The seek step is set to the session's CDN buffer length, so each seek moves by that many
        // milliseconds.
        playerSession.seekStepMs = playerSession.cdnBufferMillis
    }

    override suspend fun attachSurface() {
        PayTvLog.instance
        super.attachSurface()

        // The loading cover is shown only for an embedded home player with autoplay turned on.
        if (playerSession.isAutoplayHomeEmbedded) {
            if (isHomeAutoPlayOnUseCase.isHomeAutoPlayOn()) {
                playerStateSubject.onNext(PlayerEvent.ShowLoadingCoverView(playerSession.playableItem))
            }
        }
    }
    // endregion

    // region Player Control Listeners related
    override suspend fun preloadVideos(itemsToPreload: List<VideoSource>) {
        PayTvLog.instance
        itemsToPreload.size
        playerControllerDelegate.preloadVideos(itemsToPreload)
    }

    override suspend fun startPreload() {
        PayTvLog.instance
        // Preloading may start the pause timer. The timer only starts for embedded sessions with
        // the flag on and a positive gap.
        launchPauseTimeLimitJob()

        // Channels with a playlist experience do not wait for a resume.
        if (playerSession.liveChannel.hasPlaylistExperience()) {
            playerSession.pendingResume = false
        }
        super.startPreload()
    }

    override suspend fun exitFullscreen() {
        PayTvLog.instance
        super.exitFullscreen()
        playerStateSubject.onNext(PlayerEvent.UpdatePlaybackLocation(PlaybackLocation.LOCAL))
        // With home autoplay on, only the controller's playback stops. Otherwise a stop is done
        // that keeps both the local player and the player view.
        if (isHomeAutoPlayOnUseCase.isHomeAutoPlayOn()) {
            playerControllerDelegate.stopPlayback()
        } else {
            stop(stopRemoteContent = false, destroyLocalPlayer = false, hasToClosePlayerView = false)
        }
    }

    override suspend fun seekToCurrentPlayedPosition() {
        PayTvLog.instance
        // Restarting at the current position runs the full position update and is recorded as a
        // player-restart event.
        updatePlaybackPosition()
        playerAnalytics.addEvent(AnalyticsEventType.PLAYER_RESTART)
    }

    override suspend fun enterFullscreen() {
        PayTvLog.instance
        super.enterFullscreen()
        playerStateSubject.onNext(PlayerEvent.UpdatePlaybackLocation(PlaybackLocation.LOCAL))
        // The controller's playback stops after the base class enters fullscreen.
        playerControllerDelegate.stopPlayback()
    }

    override suspend fun stop(stopRemoteContent: Boolean, destroyLocalPlayer: Boolean, hasToClosePlayerView: Boolean) {
        PayTvLog.instance
        // The timer is cancelled before the base stop, so a stopped session is never started again
        // by the timer.
        cancelPauseTimeLimitJob()
        super.stop(stopRemoteContent, destroyLocalPlayer, hasToClosePlayerView)
    }

    override suspend fun pause() {
        PayTvLog.instance
        updatePositionTimestampSecondsIfNeeded()
        // On this path the pause timer is started only while chromecastActive is set.
        if (playerSession.chromecastActive) {
            launchPauseTimeLimitJob()
        }
        super.pause()
    }

    override suspend fun play() {
        PayTvLog.instance
        // The base play runs first. The pause timer is cleared next, then playback resumes and the
        // position is worked out again.
        super.play()
        cancelPauseTimeLimitJob()
        resumePlayback()
        updatePlaybackPosition()
    }
    // endregion

    // region EventBus related
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updatePlaybackControlsProgressEvent(@Suppress("UNUSED_PARAMETER") event: ErrorDismissedEvent) {
        // Runs when an error dialog is closed. It refreshes the progress and offers a dialog whose
        // click resets the player at the current server time.
        scope.launch {
            updatePlaybackControlsProgress {
                playerDialogs.showClickDialog({
                    PayTvLog.instance
                    scope.launch {
                        resetPlayer()
                        // The resume point is set before the update, so the position use case
                        // works from the live edge.
                        playerSession.resumeTimestamp = ServerClock.serverTimeSeconds
                        updatePlaybackPosition()
                    }
                })
            }
        }
    }
    // endregion
}
