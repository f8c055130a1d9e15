/*
 * Bridges the app's live-player control interface to a remote Send2TV session, reacting to device
 * events and turning them into player events and analytics calls. Calling clear starts two
 * coroutine collections on send2TVEventDispatcher: one for cast events and one for
 * playback-progress states. Each handler routes the event into playerStateSubject, which carries
 * loading, pause, resume, close and track updates, while progressStateSubject is returned as the
 * player state stream. Shared session data lives in playerSession, and the ready flag is set by
 * resetPlayer and cleared by stopRemoteSession. Subclasses supply the launch metadata and hook
 * into item changes, disconnects, PIN messages and progress events through the open no-op methods;
 * releasePlayer cancels both collections.
 */
package app.player.base

import app.player.TrackType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import org.koin.core.component.KoinComponent
import app.cast.playback.CastEvent
import app.cast.playback.PlaybackProgress
import app.extensions.PlaybackUpdate
import app.extensions.PlayerEvent
import app.extensions.PlayerSession
import app.extensions.hasPayload
import app.player.usecase.IsHomeAutoPlayOnUseCase
import app.player4.LivePlayerControls
import app.player5.isDolby
import app.playback.events.PlaybackStateHolder
import app.playback8.DialogController
import app.playback8.PlayerAnalytics
import app.playback8.PlayerTrackMapper
import app.security.launchAndCollect
import arrow.core.None
import arrow.core.Some
import com.melvero.mca.go.R
import com.melvero.mca.go.send2tv.api.discover.isSTB
import com.melvero.mca.go.send2tv.models.AnalyticsSend2TVDevice
import com.melvero.mca.go.send2tv.models.toAnaliticsSend2TVDevice
import com.melvero.mca.go.send2tv.usecases.GetRemotePlayableItemUseCase
import com.melvero.mca.go.send2tv.utils.launch.Send2TVLaunch
import com.melvero.mca.go.send2tv.utils.launch.builder.Send2TVLaunchParamsBuilder
import com.melvero.mca.go.send2tv.utils.launch.builder.Send2TVLauncherMetadata
import com.melvero.mca.go.send2tv.utils.pair.Send2TVPair
import com.melvero.mca.go.send2tv.utils.play.Send2TVPlay
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.hasSamePidAs
import com.melvero.mca.gvpclient.model.app.isGuideTVFakeChannel
import com.melvero.mca.gvpclient.model.app.log
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import connection.ConnectedChecker
import kotlinx.coroutines.launch
import io.reactivex.subjects.Subject
import io.reactivex.Observable
import player.content.PlaybackLocation
import quality.VideoQuality
import util.log.PayTvLog

abstract class BaseRemotePlayerDelegate(
    private val playerSession: PlayerSession,
    private val playerAnalytics: PlayerAnalytics,
    private val playerDialogs: DialogController,
    private val send2TVPlay: Send2TVPlay,
    private val send2TVPair: Send2TVPair,
    private val send2TVLaunch: Send2TVLaunch,
    private val progressStateSubject: Subject<PlaybackUpdate>,
    private val playerStateSubject: Subject<PlayerEvent>,
    private val getRemotePlayableItemUseCase: GetRemotePlayableItemUseCase,
    private val isHomeAutoPlayOnUseCase: IsHomeAutoPlayOnUseCase,
    private val isConnectedToNetworkUseCase: ConnectedChecker,
    private val send2TVEventDispatcher: PlaybackStateHolder,
    private val scope: CoroutineScope
) : LivePlayerControls,
    KoinComponent {

    /**
     * Handles for the two collections started in clear; releasePlayer cancels both, so clear must
     * run before releasePlayer has anything to stop.
     */
    private var eventJob: Job? = null
    private var commandJob: Job? = null

    /**
     * Starts true, is set back to true by resetPlayer and is cleared by stopRemoteSession;
     * getReady exposes it to callers.
     */
    private var ready: Boolean = true

    open suspend fun onPlayableItemChanged(playableItem: PlayableItem) {}

    /**
     * Starts the event and state collections, both on Dispatchers.Default, and stores their jobs
     * for releasePlayer.
     */
    override fun clear() {
        eventJob = scope.launchAndCollect(send2TVEventDispatcher.events, Dispatchers.Default) { event ->
            PayTvLog.d("Send2TVPlay: $event")
            // AudiosReceived and SubtitlesReceived both lead to a full track sync; a Warning
            // unpairs the device and the PIN events go to open hooks. Any event type not matched
            // here is only logged.
            when (event) {
                CastEvent.AudiosReceived -> onAudiosReceived()
                CastEvent.SubtitlesReceived -> onSubtitlesReceived()
                is CastEvent.Idle -> onDeviceEvent(event)
                CastEvent.Buffering -> onSmartPlayerBufferingEvent()
                CastEvent.Playing -> onSend2TVPlaying()
                CastEvent.Paused -> onSmartPlayerPausedEvent()
                is CastEvent.StateChanged -> onSmartPlayerStateChangedEvent(event)
                is CastEvent.Error -> onPlaybackStateEvent(event)
                CastEvent.Ready -> onSend2TVReady()
                is CastEvent.Disconnect2 -> onSend2TVDisconnect(event)
                is CastEvent.VolumeChanged -> onVolumeChanged(event)
                is CastEvent.Warning -> onUnpairRequested(event)
                is CastEvent.PinRequest2 -> onSend2TVMessage(event)
                is CastEvent.PinRequestExpired -> onPlayerEvent(event)

                else -> {
                    PayTvLog.d("onSend2TVEvent: Ignoring $event")
                }
            }
        }

        // StreamProgress goes to onCommandEvent and ProgressUpdated goes to onDialogEvent; both
        // are no-ops unless a subclass overrides them.
        commandJob = scope.launchAndCollect(send2TVEventDispatcher.state, Dispatchers.Default) {
            when (it) {
                is PlaybackProgress.StreamProgress -> onCommandEvent(it)
                is PlaybackProgress.ProgressUpdated -> onDialogEvent(it)
                else -> PayTvLog.d("onCommand: Ignoring $it")
            }
        }
    }

    override fun getPlayerState(): Observable<PlaybackUpdate> {
        return progressStateSubject
    }

    /**
     * Reads the quality from the current remote content, falling back to VideoQuality.UNKNOWN when
     * there is no content or its quality type is null.
     */
    override suspend fun getQuality(): VideoQuality {
        val quality = send2TVPlay.getSend2TVContent().orNull().let {
            it?.qualityType ?: VideoQuality.UNKNOWN
        }
        PayTvLog.d("getPlaybackQuality: $quality")
        return quality
    }

    private fun onPlaybackStateEvent(event: CastEvent.Error) {
        PayTvLog.d("onPlaybackStateEvent: $event")
        playerStateSubject.onNext(PlayerEvent.OnChromeCastGenericError(event.type, event.message))

    }

    /**
     * Does nothing in embedded mode. Outside it, state code 2 stops the loading indicator and
     * clears the session's ended flag, code 3 starts the loading indicator, and every other code
     * is ignored.
     */
    fun onSmartPlayerStateChangedEvent(event: CastEvent.StateChanged) {
        PayTvLog.d("onSmartPlayerStateChangedEvent: $event")

        if (!playerSession.isEmbeddedMode) {
            // Remote player state codes
            when (event.newState) {
                2 -> {
                    playerStateSubject.onNext(PlayerEvent.OnLoading(false))
                    playerSession.ended = false
                }

                3 ->
                    playerStateSubject.onNext(PlayerEvent.OnLoading(true))
            }
        }
    }

    private fun onDeviceEvent(event: CastEvent.Idle) {
        PayTvLog.d("onDeviceEvent: ${event.reason}")
    }

    fun onAudiosReceived() {
        PayTvLog.d("onAudiosReceived")
        syncPlayerTracks()
    }

    fun onSubtitlesReceived() {
        PayTvLog.d("onSubtitlesReceived")
        syncPlayerTracks()
    }

    fun onSmartPlayerBufferingEvent() {
        PayTvLog.d("onSmartPlayerBufferingEvent")
        playerStateSubject.onNext(PlayerEvent.OnLoading(true))
    }

    /**
     * In embedded mode the remote player is not taken over: the loading cover is shown for the
     * current item, if there is one, and the embedded local player is stopped. Otherwise playback
     * moves to the remote location, and for a non-null item resetPlayer runs before
     * onPlayableItemChanged, so the ready flag is already true when the subclass hook sees the
     * item.
     */
    private fun onSend2TVReady() {
        PayTvLog.d("onSend2TVReady: ")

        if (playerSession.isEmbeddedMode) {
            playerSession.playableItem?.let {
                playerStateSubject.onNext(PlayerEvent.ShowLoadingCoverView(it))
            }
            playerStateSubject.onNext(PlayerEvent.StopEmbeddedLocalPlayer)
            return
        }
        playerStateSubject.onNext(PlayerEvent.UpdatePlaybackLocation(PlaybackLocation.REMOTE))
        playerStateSubject.onNext(PlayerEvent.ContinuePlayingRemote)
        playerSession.playableItem?.let {
            scope.launch {
                resetPlayer()
                onPlayableItemChanged(it)
            }
        }
    }

    /**
     * If the remote item has the same PID as the session item, the player state is reset. If it
     * differs and the session has no payload, the player is closed. If it differs and a payload
     * exists, nothing happens.
     */
    private fun onSend2TVPlaying() {

        if (!isRemotePlaybackAllowed()) {
            PayTvLog.d("Ignoring onSend2TVPlaying")
            return
        }
        scope.launch {
            if (isSessionPlayableItemSameAsRemotePlayableItem()) {
                PayTvLog.d("onSend2TVPlaying: Player will be reset")
                resetPlayerState()
                return@launch
            }
            if (playerSession.hasPayload().not()) {
                PayTvLog.d("onSend2TVPlaying: hasPayload is false. Player will be stopped")
                playerStateSubject.onNext(PlayerEvent.ClosePlayer)
                return@launch
            }
        }
    }

    open fun onSend2TVMessage(event: CastEvent.PinRequest2) {}

    open fun onPlayerEvent(event: CastEvent.PinRequestExpired) {}

    /**
     * Clears the ready flag, then tells the UI to resume and refresh its schedule.
     */
    private fun resetPlayerState() {
        PayTvLog.d("resetPlayerState: ")
        stopRemoteSession()
        playerStateSubject.onNext(PlayerEvent.OnResume(true))
        playerStateSubject.onNext(PlayerEvent.UpdateSchedule(true))
    }

    /**
     * Clears the ready flag and then emits OnPlayerReady and OnLoading(false), in that order.
     */
    fun stopRemoteSession() {
        PayTvLog.d("stopRemoteSession: ")

        ready = false
        playerStateSubject.onNext(PlayerEvent.OnPlayerReady)
        playerStateSubject.onNext(PlayerEvent.OnLoading(false))
    }

    /**
     * Returns 0 when there is no remote content or the content has no current position.
     */
    override suspend fun getPositionMs(): Long {
        return send2TVPlay.getSend2TVContent().orNull()?.currentPosition?.orNull() ?: 0L
    }


    override suspend fun isBuffering(): Boolean {
        return send2TVPlay.isPlaybackActive()
    }

    override suspend fun isFullscreen(): Boolean {
        return send2TVPair.isConnected
    }

    override suspend fun isPaused(): Boolean {
        return send2TVPlay.isPaused()
    }

    override suspend fun isPlaying(): Boolean {
        return send2TVPlay.isPlaying()
    }

    override fun isPrepared(): Boolean {
        return send2TVPlay.remoteType.isSTB()
    }

    /**
     * Clears the user-pause flag before telling the device to play, so that later unmute and
     * launch calls do not re-pause. It ends with stopRemoteSession, which leaves ready false.
     */
    override suspend fun play() {
        playerSession.isPausedByUser = false
        send2TVPlay.play()
        playerAnalytics.trackEvent(AnalyticsEventType.BROWSE_CHROMECAST_PLAYER_RESUME)
        playerStateSubject.onNext(PlayerEvent.OnResume(true))
        PayTvLog.d("play")
        stopRemoteSession()
    }

    /**
     * Sets ready to true, marks playback as remote and then sends the play analytics.
     */
    override suspend fun refresh() {
        PayTvLog.d("refresh")
        resetPlayer()
        playerStateSubject.onNext(PlayerEvent.UpdatePlaybackLocation(PlaybackLocation.REMOTE))
        trackSend2TVPlay()
    }

    override suspend fun launchContent() {
        refresh()
    }

    /**
     * Needs both a paired device and a session item; without either it sends nothing. For an item
     * with positionTimestampSeconds of 120, BROWSE_SEND2TV_RESTART is sent and then
     * BROWSE_SEND2TV_PLAY. For -1, only the PLAY event is sent.
     */
    fun trackSend2TVPlay() {
        when (val pairedDevice = send2TVPair.currentPairedDevice) {
            is None -> {
                PayTvLog.d("trackSend2TVPlay: no paired device")
                return
            }

            is Some -> {
                val device: AnalyticsSend2TVDevice = pairedDevice.t.toAnaliticsSend2TVDevice()
                playerSession.playableItem?.let { item ->
                    if (item.positionTimestampSeconds != -1L) {
                        playerAnalytics.sendSend2TVEvent(AnalyticsEventType.BROWSE_SEND2TV_RESTART, device)
                    }
                    playerAnalytics.sendSend2TVEvent(AnalyticsEventType.BROWSE_SEND2TV_PLAY, device)
                }
            }
        }
    }

    override fun releasePlayer() {
        eventJob?.cancel()
        commandJob?.cancel()
    }


    override suspend fun resumeLive() {
        send2TVPlay.sendShowMiniguide()
    }

    /**
     * Setting isPausedByUser here makes unmute and launchRemoteMedia keep the device paused later.
     */
    override suspend fun pause() {
        playerSession.isPausedByUser = true
        send2TVPlay.pause()
        playerAnalytics.trackEvent(AnalyticsEventType.BROWSE_CHROMECAST_PLAYER_PAUSE)
        playerStateSubject.onNext(PlayerEvent.OnPause(true))
    }

    /**
     * Returns early when the session has no item. Otherwise it publishes the device mute state and
     * then a resume or pause event; playing is checked first, and if the device is neither playing
     * nor paused, no play-state event is sent.
     */
    override suspend fun startPlayback() {
        PayTvLog.d("startPlayback")
        when {
            playerSession.playableItem == null -> return
            else -> {
                val isMuted = send2TVPlay.isMuted()
                playerStateSubject.onNext(PlayerEvent.UpdateVolumeControlButton(isMuted))

                when {
                    send2TVPlay.isPlaying() -> playerStateSubject.onNext(PlayerEvent.OnResume(true))
                    send2TVPlay.isPaused() -> playerStateSubject.onNext(PlayerEvent.OnPause(true))
                }
            }
        }
    }

    /**
     * Works only while adsPending is true and remote playback is allowed. Unlike onSend2TVPlaying,
     * a PID mismatch closes the player whether or not the session has a payload.
     */
    override suspend fun syncLive() {
        if (!playerSession.adsPending) {
            return
        }
        PayTvLog.d("syncLive")
        if (!isRemotePlaybackAllowed()) {
            return
        }
        if (isSessionPlayableItemSameAsRemotePlayableItem()) {
            PayTvLog.d("Player will be reset")
            resetPlayerState()
        } else {
            PayTvLog.d("Player will be stopped")
            playerStateSubject.onNext(PlayerEvent.ClosePlayer)

        }

    }

    /**
     * Remote playback is refused in embedded mode or when the live channel is a guide-TV fake
     * channel. A null live channel is allowed.
     */
    private fun isRemotePlaybackAllowed(): Boolean {
        if (playerSession.isEmbeddedMode) {
            PayTvLog.d("isRemotePlaybackAllowed: false isEmbeddedMode")
            return false
        }
        val liveChannel = playerSession.liveChannel
        if (liveChannel != null && liveChannel.isGuideTVFakeChannel()) {
            PayTvLog.d("isRemotePlaybackAllowed: false isGuideTVFakeChannel")
            return false
        }
        return true
    }

    fun onSmartPlayerPausedEvent() {
        PayTvLog.d("onSmartPlayerPausedEvent")
        playerStateSubject.onNext(PlayerEvent.OnPause(true))
    }

    open fun onDialogEvent(event: PlaybackProgress.ProgressUpdated) = Unit

    open fun onCommandEvent(event: PlaybackProgress.StreamProgress) = Unit

    /**
     * Runs in a coroutine. When the player is embedded and home autoplay is off, only the
     * disconnect hook and startPlayback run. Otherwise, when the network is up and errorCode is
     * non-zero, an error alert is shown; an errorCode of 0 shows no alert. When the network is
     * down, the loading dialog is hidden. Both paths then run the hook, set ready back to true,
     * switch to local playback and restart playback.
     */
    fun onSend2TVDisconnect(event: CastEvent.Disconnect2) {
        PayTvLog.d("onSend2TVDisconnect: $event")
        scope.launch {
            if (isPlayerEmbeddedAndIsHomeAutoplayOff()) {
                onDisconnectStarted()
                startPlayback()
                return@launch
            }
            when {
                isConnectedToNetworkUseCase.isConnected() -> {
                    if (event.errorCode != 0) {
                        playerDialogs.showErrorAlert(messageRes = R.string.send2TV_connecting_error_message_verify_connection)
                    }
                }

                else -> {
                    playerDialogs.hideLoading()
                }
            }
            val channelId = playerSession.liveChannel?.id
            PayTvLog.d("onSend2TVDisconnect: ChannelId = $channelId")
            onDisconnectStarted()
            resetPlayer()
            playerStateSubject.onNext(PlayerEvent.ContinuePlayingOnLocal)
            startPlayback()
        }
    }

    /**
     * The pause is launched in scope rather than awaited, so it can finish after the caller has
     * moved on.
     */
    protected fun pausePlayerIfPausedByUser() {
        PayTvLog.d("pausePlayerIfPausedByUser: isPausedByUser: ${playerSession.isPausedByUser}")
        if (playerSession.isPausedByUser) {
            scope.launch {
                send2TVPlay.pause()
            }
        }
    }

    /**
     * Outside embedded mode this returns false without querying the autoplay setting.
     */
    private suspend fun isPlayerEmbeddedAndIsHomeAutoplayOff(): Boolean {
        if (playerSession.isEmbeddedMode) {
            return isHomeAutoPlayOnUseCase.isHomeAutoPlayOn().not()
        }
        return false
    }

    /**
     * stopRemoteContent stops the device and clears the ended and disableLaunchToRemote flags.
     * hasToClosePlayerView emits ClosePlayer; the two flags act independently.
     */
    override suspend fun stop(
        stopRemoteContent: Boolean,
        destroyLocalPlayer: Boolean,
        hasToClosePlayerView: Boolean
    ) {
        PayTvLog.d("stop")
        if (stopRemoteContent) {
            send2TVPlay.stop()
            playerSession.ended = false
            playerSession.disableLaunchToRemote = false
        }
        if (hasToClosePlayerView) {
            playerStateSubject.onNext(PlayerEvent.ClosePlayer)
        }
    }

    open fun onDisconnectStarted() {}

    override suspend fun mute() {
    }

    /**
     * The order is: the subclass channel-switch hook, then clearing ready, then the restart
     * analytics if a device is paired, and finally play or pause. Because the last step follows
     * isPausedByUser, a user-paused session stays paused after unmute.
     */
    override suspend fun unmute() {
        PayTvLog.d("unmute")
        resetPlayerStateIfComesFromSwitcherChannel()
        PayTvLog.d("unmute: stopRemoteSession")
        stopRemoteSession()
        when (val pairedDevice = send2TVPair.currentPairedDevice) {
            is None -> Unit
            is Some -> {
                playerAnalytics.sendSend2TVEvent(
                    AnalyticsEventType.BROWSE_SEND2TV_RESTART,
                    pairedDevice.t.toAnaliticsSend2TVDevice()
                )
            }
        }
        if (playerSession.isPausedByUser) {
            send2TVPlay.pause()
            return
        }
        send2TVPlay.play()
    }

    override suspend fun enterFullscreen() {}
    override suspend fun exitFullscreen() {}

    /**
     * Pushes the session's audio choice to the device and then publishes the resulting track
     * state.
     */
    override suspend fun hideOverlay() {
        PayTvLog.d("onHideOverlay")
        playerSession.playbackTracks.applyAudioSelectionToSend2TV()
        publishTrackState()
    }


    /**
     * Builds the track event from the session's selected audio, codec and subtitle, and from the
     * device's own audio and subtitle lists. audioCodecIsDolby is true if any device audio track
     * has a Dolby codec.
     */
    fun publishTrackState() {
        val tracks = playerSession.playbackTracks
        val audios = send2TVPlay.audios
        playerStateSubject.onNext(
            PlayerEvent.OnUpdateAudioSubtitle(
                audioCodecIsDolby = audios.any { it.audioCodec.isDolby() },
                audioCodeTrackSelected = tracks.selectedAudio,
                audioCodecTypeSelected = tracks.selectedAudioCodec,
                audioActionItemList = with(PlayerTrackMapper) { audios.toTrackInfos(TrackType.AUDIO) },
                subtitleCodeTrackSelected = tracks.selectedSubtitleCode,
                subtitleActionItemList = with(PlayerTrackMapper) { send2TVPlay.subtitles.toTrackInfos(TrackType.SUBTITLE) }
            )
        )
    }

    override suspend fun restartVideo() {
        PayTvLog.d("restartVideo")
        playerSession.playbackTracks.applySubtitleSelection()
        publishTrackState()
    }

    /**
     * Runs applySelectedTracks before publishing, so the published event reflects the device's
     * current selection.
     */
    fun syncPlayerTracks() {
        applySelectedTracks()
        publishTrackState()
    }

    /**
     * Reloads the session tracks first, then copies the device's selected audio (with its codec)
     * and its selected subtitle into them.
     */
    fun applySelectedTracks() {
        val tracks = playerSession.playbackTracks
        tracks.loadTracks()
        val audioSelected = send2TVPlay.audioSelected
        val audioCodecSelected = send2TVPlay.audioCodecSelected
        tracks.selectAudio(audioSelected, audioCodecSelected, false)
        val subtitleSelected = send2TVPlay.subtitleSelected
        tracks.selectSubtitle(subtitleSelected)
    }


    open suspend fun resetPlayerStateIfComesFromSwitcherChannel() {
    }

    /**
     * Syncs the tracks before clearing the ready flag.
     */
    fun onSessionEnded() {
        PayTvLog.d("onSessionEnded")
        syncPlayerTracks()
        stopRemoteSession()
    }

    override suspend fun resetPlayer() {
        PayTvLog.d("resetPlayer")
        ready = true
    }

    fun getReady(): Boolean {
        return ready

    }

    override suspend fun detachSurface() {
        PayTvLog.d("detachSurface")
    }

    override suspend fun attachSurface() {
        PayTvLog.d("attachSurface")
    }

    fun onVolumeChanged(event: CastEvent.VolumeChanged) {
        PayTvLog.d("onVolumeChanged")
        playerStateSubject.onNext(PlayerEvent.UpdateVolumeControlButton(event.isMuted))
    }

    /**
     * A Warning event always results in an error alert followed by unpairing the device.
     */
    suspend fun onUnpairRequested(event: CastEvent.Warning) {
        PayTvLog.d("receiveUnpairRequest: ${event.message}")
        showMessageAndUnpair(R.string.player_error_unpair)
    }

    suspend fun showMessageAndUnpair(messageId: Int) {
        PayTvLog.d("showMessageAndUnpair")
        playerDialogs.showErrorAlert(messageRes = messageId)
        send2TVPair.unPair()
    }

    /**
     * Subclasses can override this to pre-configure the builder; metadata and autoplay are applied
     * to whatever it returns.
     */
    protected open suspend fun createLaunchParamsBuilder(): Send2TVLaunchParamsBuilder {
        return Send2TVLaunchParamsBuilder()
    }

    /**
     * Copies the parental PIN context and the PIN-checked state to the device, applies the license
     * URL to the item's media and resolves the track selection. It stops when getLauncherMetadata
     * returns null, which the base implementation always does, so only subclasses that supply
     * metadata actually launch. After launching with autoplay, it re-pauses the device if the user
     * had paused and then clears the ready flag.
     */
    protected suspend fun launchRemoteMedia() {
        PayTvLog.d("launchRemoteMedia")
        playerSession.contextName?.let { send2TVPlay.parentalPin = it }
        send2TVPlay.isPinChecked = playerSession.prepared

        val mediaItems = playerSession.playableItem

        with(PlayerTrackMapper) { mediaItems?.medias.applyWidevineLicenseUrl() }

        val tracks = playerSession.playbackTracks
        tracks.resolveSelection()

        val metadata = getLauncherMetadata() ?: return
        val launchParamsBuilder = createLaunchParamsBuilder()
            .setMetadata(metadata)
            .setAutoPlay(true)

        send2TVLaunch.launchRemoteMedia(launchParamsBuilder)
        pausePlayerIfPausedByUser()
        PayTvLog.d("launchRemoteMedia: stopRemoteSession")
        stopRemoteSession()
    }

    protected open suspend fun getLauncherMetadata(): Send2TVLauncherMetadata? = null

    /**
     * Fetches the item currently on the remote device and compares it with the session item by
     * PID, logging both for diagnosis.
     */
    protected suspend fun isSessionPlayableItemSameAsRemotePlayableItem(): Boolean {
        val remotePlayableItem = getRemotePlayableItemUseCase()
        PayTvLog.d("remotePlayableItem: ")
        remotePlayableItem.log()
        playerSession.playableItem.let { it.log() }
        return playerSession.playableItem.hasSamePidAs(remotePlayableItem)
    }

}
