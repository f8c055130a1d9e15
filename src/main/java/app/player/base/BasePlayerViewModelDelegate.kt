/*
 * Sends player commands to one of two players, a PlayerPreloadControls (local) and a
 * LivePlayerControls (remote). executeOn picks the player on each call: the local one when
 * isCasting is true, which means the remote player is not fullscreen, and the remote one
 * otherwise. Player events arrive on playerStateSubject, and progress updates from both players
 * are merged into one stream. Both streams are observed on rxScheduler and handled in coroutines
 * launched on scope. goLive marks the delegate started, clears both players and registers those
 * two subscriptions, while onStop clears the subscriptions and releases both players; many open
 * methods are empty hooks for subclasses.
 */
package app.player.base

import app.extensions.PlaybackTracks
import app.extensions.PlaybackUpdate
import app.extensions.PlayerEvent
import app.extensions.PlayerSession
import app.extensions.hasPayload
import app.channel3.formatTimestamp
import app.playback.VideoSource
import app.playback8.DisposableHolder
import app.playback8.PlayerAnalytics
import app.playback8.isDownloadedItem
import app.player4.LivePlayerControls
import app.player4.PlayerControl
import app.player4.PlayerPreloadControls
import app.player.usecase.IsHomeAutoPlayOnUseCase
import com.melvero.mca.common.domain.player.CodecType
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.Resume
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import quality.VideoQuality
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.Subject

/**
 * Both players are held for the delegate's lifetime. isThumbnailsEnabled is a function, so the
 * flag is read at each miniguide check rather than once at construction.
 */
abstract class BasePlayerViewModelDelegate(
    private val playerSession: PlayerSession,
    private val playerAnalytics: PlayerAnalytics,
    private val localPlayer: PlayerPreloadControls,
    private val remotePlayer: LivePlayerControls,
    val progressStateSubject: Subject<PlaybackUpdate>,
    private val playerStateSubject: Subject<PlayerEvent>,
    private val isThumbnailsEnabled: () -> Boolean,
    protected val isHomeAutoPlayOnUseCase: IsHomeAutoPlayOnUseCase,
    private val rxScheduler: Scheduler,
    private val scope: CoroutineScope,
) : PlayerControl {

    /**
     * Set to true by goLive and to false by onStop, and read only through isLoaded.
     */
    private var isStarted: Boolean = false
    /**
     * Holds the two observation subscriptions registered by addSubscriptions; onStop clears it.
     */
    private var compositeDisposable = DisposableHolder()

    open suspend fun onPlayerDisposed() {

    }

    override suspend fun onComplete() {
        // Emits OnPlayCompleted carrying the session's current item, and nothing when the session
        // has no item. Through observePlayerStateChanges that event releases both players.
        playerSession.playableItem?.let { playableItem ->
            val nextItem = playableItem
            playerStateSubject.onNext(PlayerEvent.OnPlayCompleted(nextItem))
        }
    }

    open suspend fun updateView() {
        executeOn(
            onRemote = { remotePlayer.startPlayback() },
            onLocal = { localPlayer.startPlayback() },
        )
    }

    open suspend fun requestPin(needToShowpin: Boolean) {

    }

    open suspend fun checkPermissions() {

    }

    open suspend fun loadRelatedContent() {

    }

    open suspend fun refresh(forceUpdate: Boolean) {

    }

    /**
     * Only the remote path does anything here (resumeLive). When isCasting is true the call is a
     * no-op.
     */
    override suspend fun setLooping() {
        executeOn(
            onRemote = { remotePlayer.resumeLive() },
            onLocal = {},
        )
    }

    /**
     * Only the local player preloads. On the remote path the list is ignored.
     */
    open suspend fun preloadItems(itemsToPreload: List<VideoSource>) {
        executeOn(
            onRemote = {},
            onLocal = { localPlayer.preloadVideos(itemsToPreload) },
        )
    }

    open suspend fun startPlayback(playableItem: PlayableItem, playbackTracks: PlaybackTracks?, resumeTime: Long) {

    }

    open suspend fun resumeItem(resume: Resume?) {

    }


    open fun setStarted(isStarted: Boolean) {
        this.isStarted = isStarted
    }

    open suspend fun updateSeekBarProgressByTimestamp(timestampSeconds: Long) {

    }

    /**
     * Uses the same choice as executeOn: the local player when isCasting is true, the remote one
     * otherwise. The position therefore comes from the player that receives commands.
     */
    open suspend fun getPlaybackPosition(): Long = if (isCasting()) {
        localPlayer.getPositionMs()
    } else {
        remotePlayer.getPositionMs()
    }

    override suspend fun getCurrentQuality(): VideoQuality? = if (isCasting()) {
        localPlayer.getQuality()
    } else {
        remotePlayer.getQuality()
    }

    open suspend fun onAttached() {

    }

    open suspend fun onDestroyed() {

    }

    open suspend fun onDetached() {

    }

    override suspend fun onReady() {
        executeOn(
            onRemote = { remotePlayer.attachSurface() },
            onLocal = { localPlayer.attachSurface() },
        )
    }

    /**
     * onStart mutes the active player and onResume unmutes it.
     */
    override suspend fun onStart() {
        executeOn(
            onRemote = { remotePlayer.mute() },
            onLocal = { localPlayer.mute() },
        )
    }

    override suspend fun onResume() {
        executeOn(
            onRemote = { remotePlayer.unmute() },
            onLocal = { localPlayer.unmute() },
        )
    }

    override suspend fun goLive() {
        // The started flag is set first, both players are cleared, and only then are the
        // subscriptions attached.
        setStarted(true)
        stopAllPlayers()
        addSubscriptions()
    }

    override suspend fun setPinCode(value: String) {
        // Compares case-insensitively, so a value of "EN" against a selected "en" skips selection
        // and the PLAYER_SUBTITLE event. restartVideo still runs either way.
        val selectedPrev = playerSession.playbackTracks.selectedSubtitleCode
        if (!value.equals(selectedPrev, ignoreCase = true)) {
            playerSession.playbackTracks.selectSubtitle(value)
            // The language code is read back after selectSubtitle, so the event carries the code
            // the tracks hold after selection.
            playerAnalytics.addEvent(AnalyticsEventType.PLAYER_SUBTITLE, languageCode = playerSession.playbackTracks.selectedSubtitleCode)
        }
        executeOn(
            onRemote = { remotePlayer.restartVideo() },
            onLocal = { localPlayer.restartVideo() },
        )
    }

    override suspend fun setCodec(value: String, codecType: CodecType) {
        val isSameCodec = playerSession.playbackTracks.selectedAudioCodec == codecType
        // Selection runs when the language differs or the codec type differs. For example, "en"
        // already selected with another CodecType still calls selectAudio with byUser = true.
        if (!value.equals(playerSession.playbackTracks.selectedAudio, ignoreCase = true) || !isSameCodec) {
            playerSession.playbackTracks.selectAudio(value, codecType, byUser = true)
            val newCodec = playerSession.audioCodec
            // The event's code is playerSession.audioCodec, read after selectAudio. hideOverlay
            // below runs whether or not the audio changed.
            playerAnalytics.addEvent(AnalyticsEventType.PLAYER_AUDIO, code = newCodec, languageCode = playerSession.playbackTracks.selectedAudio)
        }
        executeOn(
            onRemote = { remotePlayer.hideOverlay() },
            onLocal = { localPlayer.hideOverlay() },
        )
    }

    override suspend fun play() {
        executeOn(
            onRemote = { remotePlayer.play() },
            onLocal = { localPlayer.play() },
        )
    }

    override suspend fun pause() {
        executeOn(
            onRemote = { remotePlayer.pause() },
            onLocal = { localPlayer.pause() },
        )
    }

    override suspend fun exitFullscreenMode() {
        executeOn(
            onRemote = { remotePlayer.detachSurface() },
            onLocal = { localPlayer.detachSurface() },
        )
    }

    override suspend fun enterFullscreenMode() {
        executeOn(
            onRemote = { remotePlayer.enterFullscreen() },
            onLocal = { localPlayer.enterFullscreen() },
        )
    }

    override suspend fun stopPlayback(
        stopRemoteContent: Boolean,
        destroyLocalPlayer: Boolean,
        hasToClosePlayerView: Boolean,
        sendAnalyticsEvent: Boolean,
    ) {
        if (sendAnalyticsEvent) {
            playerAnalytics.addEvent(AnalyticsEventType.PLAYER_STOP)
            playerAnalytics.sendAnalyticsEvent(AnalyticsGlobalEventType.PLAYER_STOP)
            // BROWSE_CHROMECAST_PLAYER_STOP is tracked only when isCasting is false, which is also
            // when the remote player receives the stop below.
            if (!isCasting()) {
                playerAnalytics.trackEvent(AnalyticsEventType.BROWSE_CHROMECAST_PLAYER_STOP)
            }
        }
        // The three flags are passed unchanged to whichever player's stop is chosen.
        executeOn(
            onRemote = { remotePlayer.stop(stopRemoteContent, destroyLocalPlayer, hasToClosePlayerView) },
            onLocal = { localPlayer.stop(stopRemoteContent, destroyLocalPlayer, hasToClosePlayerView) },
        )
    }

    open suspend fun stopProgress() {
        executeOn(
            onRemote = { remotePlayer.resetPlayer() },
            onLocal = { localPlayer.resetPlayer() },
        )
    }

    suspend fun onSeekToCurrentPlayedPosition() {
        // Reads the current session position before the seek is sent to the active player.
        formatTimestamp(playerSession.currentPosition)
        executeOn(
            onRemote = { remotePlayer.seekToCurrentPlayedPosition() },
            onLocal = { localPlayer.seekToCurrentPlayedPosition() },
        )
    }

    override suspend fun setMuted() {
        executeOn(
            onRemote = { remotePlayer.exitFullscreen() },
            onLocal = { localPlayer.exitFullscreen() },
        )
    }

    override suspend fun onError() {
        executeOn(
            onRemote = { remotePlayer.launchContent() },
            onLocal = { localPlayer.launchContent() },
        )
    }

    override suspend fun onStop() {
        // The flag is reset and subscriptions are cleared before both players are released. Then
        // only the local path starts a preload, and the remote path does nothing.
        setStarted(false)
        compositeDisposable.clear()
        pauseAllPlayers()
        executeOn(
            onRemote = { },
            onLocal = { localPlayer.startPreload() },
        )
    }

    override suspend fun setVolume() {
        // Always cancels the local preload, regardless of which player isCasting selects.
        localPlayer.cancelPreload()
    }

    /**
     * The ready event is emitted before the payload check, so it goes out even when there is
     * nothing to resume. For items that are not downloaded, the one-second delay suspends the
     * caller before onAttached, loadRelatedContent and the miniguide event run, in that order.
     */
    open suspend fun onResumeApplication() {
        playerStateSubject.onNext(PlayerEvent.OnPlayerReadyProcessedInBase)
        if (!playerSession.hasPayload()) return
        // Reset before the item check, so it is cleared for downloaded items too, but only when
        // the session has a payload.
        playerSession.previousItem = null
        playerSession.playableItem?.let { playableItem ->
            if (!playableItem.isDownloadedItem) {
                delay(1000)
                onAttached()
                loadRelatedContent()
                sendMiniguideEvent()
            }
        }
    }

    override suspend fun setAutoplay() {

    }

    /**
     * Derived through isMutedState, which reads remotePlayer.isFullscreen. A fullscreen remote
     * player gives false here, so executeOn runs onRemote.
     */
    override suspend fun isCasting(): Boolean = !isMutedState()

    override suspend fun isMutedState(): Boolean = remotePlayer.isFullscreen()

    /**
     * Emits updates from both players interleaved. Updates are not filtered by which player is
     * active.
     */
    fun getMergedProgress(): Observable<PlaybackUpdate> = localPlayer.getPlayerState().mergeWith(remotePlayer.getPlayerState())

    /**
     * Current state of play
     * */
    override suspend fun isPlaying(): Boolean = if (isCasting()) {
        localPlayer.isPlaying()
    } else {
        remotePlayer.isPlaying()
    }

    /**
     * Reports the buffering state of the player chosen by isCasting.
     */
    open suspend fun isContentStopped(): Boolean = if (isCasting()) {
        localPlayer.isBuffering()
    } else {
        remotePlayer.isBuffering()
    }

    open suspend fun isPaused(): Boolean {
        return if (isCasting()) {
            localPlayer.isPaused()
        } else {
            remotePlayer.isPaused()
        }
    }

    override fun getPlayerStateFlow(): Observable<PlaybackUpdate> = progressStateSubject

    /**
     * Completion and error end playback on both players, whichever one is active. All other events
     * go to handlePlayerEvent. The subject is fed from the main thread and from the scope's worker
     * threads at once, so its events are serialized before observeOn's single-producer queue.
     */
    fun observePlayerStateChanges(): Disposable = playerStateSubject.serialize().observeOn(rxScheduler).subscribeBy { event ->
        scope.launch {
            // Completion and error are handled the same way: both players are released.
            when (event) {
                is PlayerEvent.OnPlayCompleted -> {
                    localPlayer.releasePlayer()
                    remotePlayer.releasePlayer()
                }

                is PlayerEvent.OnPlayerError -> {
                    localPlayer.releasePlayer()
                    remotePlayer.releasePlayer()
                }

                else -> handlePlayerEvent(event)
            }
        }
    }

    /**
     * Updates from getMergedProgress go through handleProgressUpdate, which handles seek and
     * position updates and passes the others on to progressStateSubject, the stream that
     * getPlayerStateFlow exposes.
     */
    fun observeProgressChanges(): Disposable = getMergedProgress().observeOn(rxScheduler).subscribeBy { update ->
        scope.launch { handleProgressUpdate(update) }
    }

    /**
     * Clears both players, whichever one is active.
     */
    open fun stopAllPlayers() {
        remotePlayer.clear()
        localPlayer.clear()
    }

    open fun pauseAllPlayers() {
        // Releases both players. The method's name does not add a pause call.
        remotePlayer.releasePlayer()
        localPlayer.releasePlayer()
    }

    override fun isLoaded(): Boolean {
        return isStarted
    }

    private fun addSubscriptions() {
        // Registers the observers only when the holder reports isDisposed(). Otherwise nothing is
        // added.
        compositeDisposable.apply {
            if (isDisposed()) {
                add(observePlayerStateChanges())
                add(observeProgressChanges())
            }
        }
    }

    /**
     * In case of:
     * casting -> onLocal
     * otherwise -> onRemote
     * */
    suspend fun executeOn(onRemote: suspend () -> Unit, onLocal: suspend () -> Unit) {
        if (isCasting()) {
            onLocal()
        } else {
            onRemote()
        }
    }

    private fun sendMiniguideEvent() {
        // SetThumbnails is emitted only when the flag function returns true and the session holds
        // an item. It goes out on playerStateSubject, so observePlayerStateChanges passes it to
        // handlePlayerEvent.
        if (isThumbnailsEnabled() && (playerSession.playableItem != null)) {
            playerStateSubject.onNext(PlayerEvent.SetThumbnails)
        }
    }


    /**
     * Returns localPlayer regardless of isCasting, unlike the choice executeOn makes.
     */
    fun activePlayer(): PlayerPreloadControls = localPlayer

    companion object {}


    suspend fun isPlayerEmbeddedAndIsHomeAutoplayOff(): Boolean {
        // When the player is not embedded the result is false and the use case is not consulted.
        // When embedded, the result is true only if home autoplay is off.
        return if (!playerSession.isEmbeddedMode) {
            false
        } else {
            val isHAPB = isHomeAutoPlayOnUseCase.isHomeAutoPlayOn()
            !isHAPB
        }
    }

}
