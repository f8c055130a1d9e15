/*
 * Implements PlayerPreloadControls for local playback by forwarding most calls to a
 * VideoPlayerControls delegate and announcing state changes as PlayerEvent values on
 * playerStateSubject. The main path is launchContent: it either starts content at once or runs
 * checkNetworkForPlay, which may show a mobile-network confirm dialog before the
 * awaitReadyForContent hook runs. PlayerSession holds the shared mutable state: the dialog
 * callbacks write audioSwitched, chromecastActive and previousItem, and checkNetworkForPlay reads
 * audioSwitched. clear registers this object with the default EventBus and releasePlayer
 * unregisters it, each guarded by isRegistered so repeated calls are harmless.
 */
package app.player.base

import app.extensions.PlaybackUpdate
import app.extensions.PlayerEvent
import app.extensions.PlayerSession
import app.playback.VideoSource
import app.playback8.DialogController
import app.playback8.PlayerAnalytics
import app.player4.PlayerPreloadControls
import app.player4.VideoPlayerControls
import com.melvero.mca.go.analytics.types.PlayerPerformanceEventType
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import connection.ConnectionActiveChecker
import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import player.content.ContentType2
import player.content.PlaybackLocation
import quality.VideoQuality
import io.reactivex.Observable
import io.reactivex.subjects.Subject
import settings.network.WarningSetting

/**
 * Open members awaitReadyForContent, onPlayerReady, startContent, onStopRequested and
 * resumeContent are the hooks a subclass can replace.
 */
abstract class BaseLocalPlayerDelegate(
    private val playerSession: PlayerSession,
    private val playerAnalytics: PlayerAnalytics,
    private val playerDialogs: DialogController,
    private val progressStateSubject: Subject<PlaybackUpdate>,
    private val playerStateSubject: Subject<PlayerEvent>,
    private val playerControllerDelegate: VideoPlayerControls,
    private val getOn3GNetworkWarningEnabledUseCase: WarningSetting,
    private val isConnectedToMobileUseCase: ConnectionActiveChecker,
    private val scope: CoroutineScope
) : PlayerPreloadControls {

    override suspend fun resetPlayer() {
        playerControllerDelegate.hideControls()
    }

    /**
     * Emits OnResume or OnPause to match the delegate's current playing state, then always emits a
     * volume-button update based on whether a video is loaded.
     */
    override suspend fun startPlayback() {
        if (playerControllerDelegate.isPlaying()) {
            playerStateSubject.onNext(PlayerEvent.OnResume())
        } else {
            playerStateSubject.onNext(PlayerEvent.OnPause())
        }
        playerStateSubject.onNext(PlayerEvent.UpdateVolumeControlButton(playerControllerDelegate.hasVideoLoaded()))
    }

    override suspend fun hideOverlay() {
        playerControllerDelegate.retry()
    }

    suspend fun getCurrentPosition(): Long = playerControllerDelegate.getDurationMs()

    /**
     * Subscribers see events from both the local subject and the delegate's stream interleaved in
     * arrival order; getPlayerState returns this same merged stream.
     */
    fun getProgressStateFlow(): Observable<PlaybackUpdate> =
        progressStateSubject.mergeWith(playerControllerDelegate.getStateFlow())

    /**
     * The play-start analytics event is sent before the source is handed to the delegate.
     */
    suspend fun loadVideoSource(videoSource: VideoSource) {
        playerAnalytics.sendPlayStart()
        playerControllerDelegate.setVideoSource(videoSource)
    }

    open suspend fun awaitReadyForContent() {}

    /**
     * Called from both the confirm and the decline dialog callbacks, so the end event is logged on
     * either answer, but only when a dialog was showing on create.
     */
    fun logNetworkDialogEnd() {
        if (playerDialogs.wasShowingOnCreate()) {
            playerAnalytics.addEvent(PlayerPerformanceEventType.DIALOG_NETWORK_END)
        }
    }

    open suspend fun onPlayerReady() {}

    override suspend fun attachSurface() {
        playerControllerDelegate.initialize()
    }

    override suspend fun detachSurface() {
        playerControllerDelegate.resume()
    }

    override suspend fun prepareNextVideo() {
        playerControllerDelegate.prepare()
        playerControllerDelegate.destroy()
    }

    override suspend fun launchContent() {
        // The LOCAL location event is emitted before the branch, so it goes out on both paths.
        playerStateSubject.onNext(PlayerEvent.UpdatePlaybackLocation(PlaybackLocation.LOCAL))
        // Example: an unprepared session of a type other than VOD_DTP goes straight to
        // startContent with no network check, while a prepared session, or any VOD_DTP session,
        // goes through checkNetworkForPlay.
        if (!playerSession.prepared && playerSession.playerType != ContentType2.VOD_DTP) {
            startContent()
        } else {
            checkNetworkForPlay { awaitReadyForContent() }
        }
    }

    override suspend fun refresh() {
        // Repeats the whole launch, including the LOCAL event and any network dialog.
        launchContent()
    }

    override suspend fun isFullscreen(): Boolean = playerSession.isEmbeddedSessionType

    override suspend fun seekToCurrentPlayedPosition() {
        playerControllerDelegate.initialize()
    }

    override suspend fun resetPreload() {
        playerControllerDelegate.attachView()
    }

    override suspend fun isBuffering(): Boolean {
        return playerControllerDelegate.isLiveStream()
    }

    override suspend fun startPreload() {
        // onNetworkDialogConfirmed sets this flag back to false.
        playerSession.chromecastActive = true
        playerControllerDelegate.detachView()
    }

    open suspend fun startContent() {
        // While an ad is playing, onPlayerReady is skipped; the parental-pin check is still
        // requested, and the dialog is dismissed when the connection checker reports no active
        // connection.
        if (playerControllerDelegate.isAdPlaying()) {
            playerStateSubject.onNext(PlayerEvent.CheckParentalPin())
            if (!isConnectedToMobileUseCase.isConnectionActive()) {
                playerDialogs.dismissDialog()
            }
            return
        }

        onPlayerReady()

        playerStateSubject.onNext(PlayerEvent.CheckParentalPin())
    }

    override suspend fun getQuality(): VideoQuality {
        return playerSession.aggregatedQuality
    }

    override suspend fun isPaused(): Boolean = playerControllerDelegate.isPaused()

    override suspend fun isPlaying(): Boolean = playerControllerDelegate.isPlaying()

    override suspend fun mute() {}

    override suspend fun cancelPreload() {
        playerControllerDelegate.restart()
    }

    override suspend fun unmute() {}

    override fun getPlayerState(): Observable<PlaybackUpdate> = getProgressStateFlow()

    override suspend fun enterFullscreen() {
    }

    override suspend fun exitFullscreen() {
        playerControllerDelegate.stopPlayback()
    }

    // Asks for mobile network permission unless a dialog, embedded mode or a deep link already covers it
    private suspend fun setPlayerForMobileNetworkPermissionUnknown(onMobileNetworkPermissionGranted: () -> Unit) {
        val session = playerSession

        // This call does not wait for an answer; the rest of the method runs straight after the
        // dialog is requested.
        if (!playerDialogs.wasShowingOnCreate() && !session.isEmbeddedMode && !session.fromDeepLink) {
            showNetworkDialog(onMobileNetworkPermissionGranted)
        }

        if (session.fromDeepLink && session.playableItem != null) {
                playerStateSubject.onNext(PlayerEvent.SetControlsEnabled(false))
                playerStateSubject.onNext(PlayerEvent.ShowLoadingCoverView(session.playableItem, true))
        }

        // Runs on every path through this method, whether or not a dialog was shown.
        playerControllerDelegate.playNext()

        // In embedded mode the dialog is skipped, so the method ends by emitting a generic error.
        if (playerSession.isEmbeddedMode) {
            playerStateSubject.onNext(PlayerEvent.OnGenericError())
        }
    }

    private fun showNetworkDialog(onMobileNetworkPermissionGranted: () -> Unit) {
        // The first lambda handles confirmation; the method reference handles a decline.
        playerDialogs.showConfirmDialog(
            { onNetworkDialogConfirmed(onMobileNetworkPermissionGranted) },
            ::closePlayerAfterNetworkPermissionNotGrantedOnDialog,
        )

        playerAnalytics.addEvent(PlayerPerformanceEventType.DIALOG_NETWORK_START)
    }

    private fun onNetworkDialogConfirmed(onPositiveDialog: () -> Unit) {
        // With audioSwitched true, later checkNetworkForPlay calls find hasToCheck false and skip
        // the dialog.
        playerSession.audioSwitched = true
        playerSession.chromecastActive = false
        logNetworkDialogEnd()
        onPositiveDialog()
    }

    open suspend fun onStopRequested() {
        playerControllerDelegate.start()
    }

    private fun closePlayerAfterNetworkPermissionNotGrantedOnDialog() {
        logNetworkDialogEnd()
        // previousItem is cleared before the player is asked to close.
        playerSession.previousItem = null
        playerStateSubject.onNext(PlayerEvent.ClosePlayer)
    }

    suspend fun checkNetworkForPlay(onNetworkChecked: suspend () -> Unit) {
        // Example: active mobile connection, warning enabled and audioSwitched false means a check
        // is needed; if any one of these fails, the callback runs at once in the caller's
        // coroutine.
        val hasToCheck = isConnectedToMobileUseCase.isConnectionActive()
                && getOn3GNetworkWarningEnabledUseCase.isWarningEnabled()
                && !playerSession.audioSwitched

        if (!hasToCheck) {
            onNetworkChecked()
            return
        }

        // The dialog callback is a plain function, so the suspend callback is launched in scope
        // and runs after confirmation, outside the caller's coroutine.
        setPlayerForMobileNetworkPermissionUnknown { scope.launch { onNetworkChecked() } }
    }

    override suspend fun pause() {
        playerControllerDelegate.pause()
        playerAnalytics.addEvent(AnalyticsEventType.PLAYER_PAUSE)
    }

    override suspend fun play() {
    }

    override fun releasePlayer() {
        // clear performs the matching guarded register.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        playerControllerDelegate.clearListeners()
    }

    override fun clear() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        playerControllerDelegate.releaseSurface()
    }

    override suspend fun getPositionMs(): Long {
        return playerControllerDelegate.getPositionMs()
    }

    open suspend fun resumeContent() {
        playerControllerDelegate.playNext()
    }

    /**
     * The default null is passed straight to the delegate.
     */
    suspend fun updatePlaybackControlsProgress(onContentExpired: (() -> Unit)? = null) {
        playerControllerDelegate.setOnContentExpired(onContentExpired)
    }

    override suspend fun stop(
        stopRemoteContent: Boolean,
        destroyLocalPlayer: Boolean,
        hasToClosePlayerView: Boolean
    ) {
        // Pausing happens first on every call, whatever the flags are.
        playerControllerDelegate.pause()
        // When destroyLocalPlayer is false, stop only pauses, and hasToClosePlayerView has no
        // effect.
        if (destroyLocalPlayer) {
            playerControllerDelegate.destroy()
            // ClosePlayer is emitted only when both destroyLocalPlayer and hasToClosePlayerView
            // are true.
            if (hasToClosePlayerView) {
                playerStateSubject.onNext(PlayerEvent.ClosePlayer)
            }
        }
    }

    override suspend fun restartVideo() {
        playerControllerDelegate.retry()
    }

    suspend fun resumePlayback() {
        // The delegate is reset before the OnResume and OnPlayerReady events, and release(true)
        // comes after them.
        playerControllerDelegate.reset()
        playerStateSubject.onNext(PlayerEvent.OnResume())
        playerStateSubject.onNext(PlayerEvent.OnPlayerReady)
        playerControllerDelegate.release(true)
    }
}
