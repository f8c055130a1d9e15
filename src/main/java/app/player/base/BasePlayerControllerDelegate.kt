/*
 * Sits between the playback controls and a lazily built PlayerController. Control calls go to the
 * controller when there is one and otherwise return defaults. Player callbacks come back through
 * the PlayerListener methods and become PlayerEvent values on playerStateSubject, plus analytics
 * events. Shared state lives in playerSession (tracks, media details, seek and resume flags),
 * which applyTracks and publishState read to push audio and subtitle choices to observers.
 * Heartbeat and progress receivers are started and stopped around playback, and a heartbeat
 * kick-out, received through EventBus while registered, becomes an error event and a controller
 * error report.
 */
package app.player.base

import android.app.Activity
import android.media.AudioManager
import android.widget.RelativeLayout
import com.melvero.mca.go.R
import app.channel3.isReleaseVariantStrict
import app.channel3.reportFirebaseError
import app.extensions.PlaybackUpdate
import app.extensions.PlayerEvent
import app.extensions.PlayerSession
import app.playback.PlaybackErrorCode
import app.playback.PlaybackConfiguration
import app.playback.VideoSource
import app.playback.isPlaybackIdErrorCode
import app.playback8.PlayerAnalytics
import app.playback8.PlayerTrackMapper
import app.security.isMuted
import com.melvero.mca.go.analytics.types.PlayerPerformanceEventType
import com.melvero.mca.gvpclient.model.PlaybackHeartBeat
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import com.melvero.mca.gvpclient.model.interfaces.Video
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import heartbeat.HeartBeatKickOutEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.player5.isDolby
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import player.content.ContentType2
import app.errors.ErrorType
import app.player.TrackType
import player.observers.HeartbeatReceiver
import player.observers.ProgressReceiver
import player.PlayerController
import player.PlayerListener
import app.player4.VideoPlayerControls
import quality.VideoQuality
import io.reactivex.subjects.Subject

/**
 * Subclasses inherit all control and listener behaviour. playbackConfiguration is a factory,
 * called afresh each time a configuration is built, and scope runs every coroutine that the
 * listener callbacks launch.
 */
abstract class BasePlayerControllerDelegate(
    private val playerSession: PlayerSession,
    private val playbackConfiguration: () -> PlaybackConfiguration,
    private val playerAnalytics: PlayerAnalytics,
    private val progressStateSubject: Subject<PlaybackUpdate>,
    private val playerStateSubject: Subject<PlayerEvent>,
    private val progressReceiver: ProgressReceiver,
    private val heartbeatReceiver: HeartbeatReceiver,
    private val audioManager: AudioManager,
    private val scope: CoroutineScope,
) : VideoPlayerControls, PlayerListener {

    /**
     * Null until setVideoSource creates one, and null again after destroy. Every forwarding method
     * treats null as no player and returns its default: false for state checks, 0 for position and
     * -1 for duration.
     */
    var controller: PlayerController? = null
        private set

    override suspend fun attachView() {
        controller?.attachView()
    }

    override suspend fun detachView() {
        // Pausing first also emits OnPause to observers before the view is detached, and the
        // heartbeat then stops while nothing is shown.
        pause()
        controller?.detachView()
        heartbeatReceiver.stop()
    }

    override suspend fun start() {
        controller?.start()
    }

    override suspend fun destroy() {
        resetReceivers()

        // The controller is dropped before it is destroyed
        val currentController = controller
        controller = null
        // Any call or callback arriving while destroyPlayer runs already sees a null controller
        // and does nothing.
        currentController?.destroyPlayer()
    }

    override suspend fun playNext() {
        // Nothing to do in the base delegate
    }

    override suspend fun restart() {
        // Nothing to do in the base delegate
    }

    override suspend fun pause() {
        controller?.pause()
        playerStateSubject.onNext(PlayerEvent.OnPause())
    }

    override suspend fun resume() {
        // Live content never gets OnSeekable here, even when the controller reports that it can
        // seek.
        if (isSeekable() && playerSession.playerType != ContentType2.LIVE) {
            playerStateSubject.onNext(PlayerEvent.OnSeekable(true))
        }

        controller?.resumeUnblocked()
    }

    override suspend fun reset() {
        // Clearing these flags means the next video does not inherit live seeking, auto-resume or
        // intro skipping from the previous one.
        playerSession.isLiveSeekable = false
        playerSession.autoResume = false
        playerSession.skipIntro = false

        resetReceivers()

        // The controller is stopped but kept, so a later setVideoSource reuses it instead of
        // building a new one.
        controller?.stop()
    }

    override fun getStateFlow(): io.reactivex.Observable<PlaybackUpdate> {
        return progressStateSubject
    }

    override suspend fun retry() {
        val contentId = playerSession.contentId
        controller?.retry(contentId)
    }

    override fun hideControls() {
        progressReceiver.cancel()
    }

    override fun showControls() {
        progressReceiver.start()
    }

    override fun isProgressRunning(): Boolean = progressReceiver.isRunning

    /**
     * Reuses the stored controller or creates and stores a new one. If createController returns
     * null because the session lacks an activity or layout, nothing plays, but the media details
     * and OnVideoSourceChanged are still updated.
     */
    override suspend fun setVideoSource(videoSource: VideoSource) {
        (controller ?: createController().also { controller = it })?.playVideo(videoSource)

        playerSession.mediaDetails = videoSource
        playerStateSubject.onNext(PlayerEvent.OnVideoSourceChanged)
    }

    override suspend fun updateCurrentVideo(video: Video, first: Boolean) {
        // PLAYER_STOP is tracked only for an outgoing video; for the first video there is nothing
        // to stop.
        if (!first) {
            playerAnalytics.trackEvent(AnalyticsEventType.PLAYER_STOP)
        }

        playerSession.currentVideo = video
    }

    override suspend fun setQuality(quality: VideoQuality) {
        controller?.setQuality(quality)

        // The stored media details are copied with the new quality so later reads match what the
        // controller was told; when no details are stored this stays null.
        playerSession.mediaDetails = playerSession.mediaDetails?.copy(qualityType = quality)
    }

    override suspend fun preloadVideos(itemsToPreload: List<VideoSource>) {
        controller?.preloadItems(itemsToPreload)
    }

    override suspend fun getPositionMs(): Long {
        // With no controller the position reads as 0.
        return controller?.getPositionTimestampMs() ?: 0L
    }

    override suspend fun getDurationMs(): Long {
        // With no controller the duration is -1 rather than 0, which marks it as unknown.
        return controller?.getDuration() ?: -1L
    }

    override suspend fun stopPlayback() {
        playerSession.playbackTracks.applySubtitles(controller)

        publishState()
    }

    override fun hasVideoLoaded(): Boolean {
        return audioManager.isMuted()
    }

    override fun clearListeners() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun releaseSurface() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override suspend fun isAdPlaying(): Boolean {
        return controller?.isAdPlaying() ?: false
    }

    override suspend fun isLiveStream(): Boolean {
        return controller?.isBuffering() ?: false
    }

    override suspend fun isPaused(): Boolean {
        return controller?.isPaused() ?: false
    }

    override suspend fun prepare() {
        controller?.getAudioTracks()
    }

    override suspend fun initialize() {
        // Nothing to do in the base delegate
    }

    override suspend fun isPlaying(): Boolean {
        return controller?.isPlaying() ?: false
    }

    /**
     * Suspends until the controller reports ready, or returns at once when there is none.
     */
    suspend fun awaitPlayerReady() {
        // Polls every 100 ms. If the controller becomes null meanwhile, for example through
        // destroy, the loop ends without the player ever being ready.
        while (controller != null && controller?.isReady() != true) {
            delay(100)
        }
    }

    open suspend fun isSeekable(): Boolean {
        return controller?.isSeekable() ?: false
    }

    override suspend fun setOnContentExpired(onContentExpired: (() -> Unit)?) {
        progressReceiver.start()
    }

    override suspend fun release(inmediately: Boolean) {
        heartbeatReceiver.stop()
        heartbeatReceiver.start(inmediately, scope)
    }

    override fun onPlayerReady() {
        // The autoplay choice is read from the session inside the coroutine. PREPARE_END is added
        // without waiting for the launched start or attachView.
        scope.launch {
            if (playerSession.shouldAutoPlay()) {
                start()
            } else {
                attachView()
            }
        }

        playerAnalytics.addEvent(PlayerPerformanceEventType.PREPARE_END)
    }

    override fun onPlaybackFinished() {
        playerStateSubject.onNext(PlayerEvent.OnLoading(false))
        playerAnalytics.addEvent(PlayerPerformanceEventType.BUFFERING_END)
    }

    override fun onBufferingStarted() {
        playerAnalytics.addEvent(AnalyticsEventType.PLAYER_BUFFERING)
        playerStateSubject.onNext(PlayerEvent.OnLoading(true))
        playerAnalytics.addEvent(PlayerPerformanceEventType.BUFFERING_START)
    }

    override fun onBufferingEnded() {
        heartbeatReceiver.start(true, scope)
    }

    override fun onPlaybackPaused() {
    }

    override fun onPlaybackStarted() {
        // Once playback has started, live content is marked seekable; reset clears this flag
        // again.
        playerSession.isLiveSeekable = true
        playerStateSubject.onNext(PlayerEvent.OnPlayerReady)

        // isPlaying suspends, so the choice between OnResume and OnPause is made inside a
        // coroutine after OnPlayerReady has been emitted.
        scope.launch {
            val playerEvent = if (isPlaying()) {
                PlayerEvent.OnResume()
            } else {
                PlayerEvent.OnPause()
            }

            playerStateSubject.onNext(playerEvent)
        }

        playerAnalytics.addEvent(PlayerPerformanceEventType.RENDER_START)
    }

    override fun onErrorEvent(
        errorType: ErrorType,
        errorCode: String,
        stopPlayer: Boolean,
        extra: String?,
        statusCode: Int,
        sendAnalyticsEvent: Boolean,
        throwable: Throwable?
    ) {
        // The message chosen here reaches observers only when stopPlayer is true. With
        // sendAnalyticsEvent false, no analytics event is added and error_playing is used.
        // Example: NETWORK_ERROR with analytics on adds CHANGE_NETWORK with "NONE" and picks
        // error_generic_play.
        val errorText = if (sendAnalyticsEvent) {
            when (errorType) {
                ErrorType.ERRORPLAYREADY -> {
                    playerAnalytics.addEvent(
                        AnalyticsEventType.PLAYER_ERROR_PLAYREADY, errorCode ?: "", extra
                    )
                    R.string.error_drm
                }

                ErrorType.ERRORMEDIAPLAYER -> {
                    playerAnalytics.addEvent(AnalyticsEventType.PLAYER_ERROR_MEDIAPLAYER, errorCode ?: "", extra)
                    R.string.error_playing
                }

                ErrorType.NETWORK_ERROR -> {
                    playerAnalytics.addEvent(AnalyticsEventType.CHANGE_NETWORK, "NONE", extra)
                    R.string.error_generic_play
                }

                else -> {
                    playerAnalytics.addEvent(
                        AnalyticsEventType.PLAYER_ERROR_ANDROID_SYSTEM, errorCode ?: "", extra
                    )
                    R.string.error_playing
                }
            }
        } else {
            R.string.error_playing
        }

        throwable?.run {
            reportFirebaseError(this)
        }

        // Only a stopping error resets the session and notifies observers. A playback-id status
        // code takes priority over the live or VOD split. The heartbeat then stops, and a global
        // PLAYER_ERROR event carries extra and errorCode.
        if (stopPlayer) {
            // reset is launched rather than awaited, so the error events below are emitted without
            // waiting for it to finish.
            scope.launch {
                reset()
            }

            if (statusCode.isPlaybackIdErrorCode()) {
                playerStateSubject.onNext(PlayerEvent.OnPlaybackIdError(R.string.error_playing_id))
            } else {
                if (playerSession.isLive) {
                    playerStateSubject.onNext(PlayerEvent.OnLiveGenericError(errorText))
                } else {
                    playerStateSubject.onNext(PlayerEvent.OnVodGenericError(errorText))
                }
            }
            heartbeatReceiver.stop()
            playerAnalytics.sendAnalyticsEvent(
                AnalyticsGlobalEventType.PLAYER_ERROR, extra, errorCode
            )
        }
    }

    override fun onSeekCompleted() {
        showControls()
        playerStateSubject.onNext(PlayerEvent.OnSeekable(true))

        // Controls and seeking are turned back on first. The pause follows only when the session
        // asks for it, and loading is cleared in either case.
        if (playerSession.shouldPauseAfterSeek()) {
            scope.launch {
                pause()
            }
        }

        playerStateSubject.onNext(PlayerEvent.OnLoading(false))
    }

    override fun onQualityChanged(qualityAsBps: Int) {
        // Quality changes are recorded only outside the strict release variant, with the bitrate
        // as text; 2500000 is sent as "2500000".
        if (!isReleaseVariantStrict()) {
            playerAnalytics.addEvent(
                PlayerPerformanceEventType.STREAM_QUALITY_CHANGED, "$qualityAsBps"
            )
        }
    }

    override fun onPlaybackReset() {
    }

    override fun onStreamChanged() {
        // Tracks are applied again before publishing, so observers receive the new stream's audio
        // and subtitle lists and selections.
        scope.launch {
            applyTracks()
            publishState()
        }
    }

    open suspend fun applyTracks() {
        // Without a controller there are no tracks to read, so the session's track state is left
        // unchanged.
        val playbackController = controller ?: return

        with(playerSession.playbackTracks) {
            // The order matters. Subtitles are disabled for the embedded home autoplay case before
            // tracks are loaded from the playable item. Then the selection is resolved and pushed
            // back to the controller.
            subtitlesDisabled = playerSession.isAutoplayHomeEmbedded
            setTracks(playerSession.playableItem, playbackController)
            resolveSelection()
            applySelectionToController(playbackController)
        }
    }

    private fun createPlaybackConfiguration(): PlaybackConfiguration {
        // Each call takes a fresh configuration from the factory and sets isOnLive to read the
        // session when it is invoked, not when the configuration is built.
        return playbackConfiguration().apply {
            isOnLive = {
                isSessionReady()
            }
        }
    }

    /**
     * Shared by destroy, reset and the heartbeat kick-out: it cancels progress updates and stops
     * heartbeats.
     */
    private fun resetReceivers() {
        hideControls()
        heartbeatReceiver.stop()
    }

    private fun isSessionReady(): Boolean {
        return playerSession.isPositionUnset
    }

    /**
     * Returns null when the session lacks the activity or the video layout, and the caller then
     * plays nothing. The layout captured here is used only as a fallback if the session's layout
     * later becomes null.
     */
    fun createController(): PlayerController? {
        val activity: Activity? = playerSession.activity
        val layout: RelativeLayout? = playerSession.videoLayout
        if (activity != null && layout != null) {
            // A function reference is passed, so a fresh configuration is built each time the
            // controller asks for one. The layout is read so too: the picture goes into the one that
            // the session holds now, which a new fragment (home's player after a detail) attached.
            return PlayerController(
                activity = activity,
                videoLayout = { playerSession.videoLayout ?: layout },
                playbackConfiguration = ::createPlaybackConfiguration,
                listener = this,
                scope = scope
            )
        }
        return null
    }

    /**
     * Publish the state of the current video
     */
    open fun publishState() {
        // Nothing is published without a controller. Dolby is flagged when any audio track has a
        // Dolby codec, whichever track is selected.
        controller?.apply {
            val playbackTracks = playerSession.playbackTracks

            val hasDolby = playbackTracks.audios.any { it.codecType?.isDolby() == true }
            val audioList = with(PlayerTrackMapper) { playbackTracks.audios.filterTracksByType(TrackType.AUDIO) }
            val subtitles = with(PlayerTrackMapper) { playbackTracks.subtitles.toSubtitleInfos() }

            playerStateSubject.onNext(
                PlayerEvent.OnUpdateAudioSubtitle(
                    audioCodecIsDolby = hasDolby,
                    audioCodeTrackSelected = playbackTracks.selectedAudio,
                    audioCodecTypeSelected = playbackTracks.selectedAudioCodec,
                    audioActionItemList = audioList,
                    subtitleCodeTrackSelected = playbackTracks.selectedSubtitle,
                    subtitleActionItemList = subtitles
                )
            )
        }
    }

    /**
     * The error report runs in the scope after the receivers stop. A null heartbeat type passes a
     * null error to the controller.
     */
    fun stopPlayerByHeartbeatKickout(heartBeatType: PlaybackHeartBeat?) {
        scope.launch {
            resetReceivers()

            controller?.reportError(heartBeatType?.toPlayerError())
        }
    }

    /**
     * EventBus calls this on the main thread, and only while this instance is registered. The
     * message follows the kick-out code, with any other or null code falling back to
     * error_generic. The live or VOD error is emitted before playback is stopped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setPlayerOnHeartbeatKickout(event: HeartBeatKickOutEvent?) {
        val errorText = when (event?.errorCode) {
            PlaybackHeartBeat.PLAYBACK_INSTANCE_LIMIT -> {
                R.string.error_multi_logon
            }

            PlaybackHeartBeat.PLAYBACK_GROUP_LIMIT -> {
                R.string.error_device_exceed
            }

            PlaybackHeartBeat.PLAYBACK_SUBSCRIPTION_LIMIT -> {
                R.string.error_max_connections
            }

            else -> {
                R.string.error_generic
            }
        }

        if (playerSession.isLive) {
            playerStateSubject.onNext(PlayerEvent.OnLiveGenericError(errorMessage = errorText))
        } else {
            playerStateSubject.onNext(PlayerEvent.OnVodGenericError(errorMessage = errorText))
        }

        stopPlayerByHeartbeatKickout(event?.errorCode)
    }

    /**
     * Maps each of the three limit codes to its own heartbeat failure code; any other value gives
     * the generic HEARTBEAT_FAILED.
     */
    private fun PlaybackHeartBeat.toPlayerError(): PlaybackErrorCode {
        return when (this) {
            PlaybackHeartBeat.PLAYBACK_INSTANCE_LIMIT -> {
                PlaybackErrorCode.HEARTBEAT_FAILED_OB
            }

            PlaybackHeartBeat.PLAYBACK_GROUP_LIMIT -> {
                PlaybackErrorCode.HEARTBEAT_FAILED_GROUPS
            }

            PlaybackHeartBeat.PLAYBACK_SUBSCRIPTION_LIMIT -> {
                PlaybackErrorCode.HEARTBEAT_FAILED_SUBS
            }

            else -> {
                PlaybackErrorCode.HEARTBEAT_FAILED
            }
        }
    }
}
