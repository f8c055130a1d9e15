/*
 * Drives playback on a Cast receiver and publishes the resulting play state. Commands run on the
 * main dispatcher, which launchOnMain and withMainContext resolve from Koin's root scope. They go
 * out either as RemoteMediaClient calls or as JSON messages sent on the current cast session. On
 * construction, two coroutines in mainScope collect media-listener states and channel-listener
 * events, and both feed checkCastPlayerState, the only place here that writes _playerState.
 * Selected audio and subtitle codes live in the injected channel listener, and configured defaults
 * are used when those codes are empty.
 */
package com.melvero.mca.go.send2tv.utils.play

import kotlinx.coroutines.CoroutineDispatcher
import app.security.ContextHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.di3.Qualifiers.mainDispatcherQualifier
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.melvero.mca.common.domain.player.CodecType
import com.melvero.mca.go.send2tv.api.configurator.Send2TVConfig
import com.melvero.mca.go.send2tv.api.discover.RemoteType
import com.melvero.mca.go.send2tv.api.playerState.PlayState
import com.melvero.mca.go.send2tv.di.DataStateModule
import com.melvero.mca.go.send2tv.log.Send2TVLog
import com.melvero.mca.go.send2tv.models.CastConfigurationItem
import com.melvero.mca.go.send2tv.models.CastEventType
import com.melvero.mca.go.send2tv.models.MediaType
import com.melvero.mca.go.send2tv.models.Send2TVPlayerContent
import com.melvero.mca.go.send2tv.utils.getAudioCodec
import com.melvero.mca.go.send2tv.utils.getCastContent
import com.melvero.mca.go.send2tv.utils.getCastDevice
import com.melvero.mca.go.send2tv.utils.getCastSession
import com.melvero.mca.go.send2tv.utils.getRemoteMediaClient
import com.melvero.mca.go.send2tv.utils.getTimeDescription
import com.melvero.mca.go.send2tv.utils.oldGetRemoteMediaClient
import com.melvero.mca.go.send2tv.utils.launchLive
import com.melvero.mca.go.send2tv.utils.launchStartOver
import com.melvero.mca.go.send2tv.utils.seekLive
import com.melvero.mca.go.send2tv.utils.showMiniguide
import com.melvero.mca.go.send2tv.utils.requestPinSuccess
import com.melvero.mca.go.send2tv.utils.changeAudio
import com.melvero.mca.go.send2tv.utils.disableSubtitle
import com.melvero.mca.go.send2tv.utils.enableSubtitle
import com.melvero.mca.go.send2tv.utils.chromecast.isPlayingNow
import com.melvero.mca.go.send2tv.utils.listeners.Send2TVCastChannelListener
import com.melvero.mca.go.send2tv.utils.listeners.Send2TVCastRemoteMediaClientListener
import com.melvero.mca.go.send2tv.utils.listeners.Send2TVCastVolumeListener
import com.melvero.mca.go.send2tv.utils.pair.Send2TVPairing
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import arrow.core.Option

/**
 * Launches block in this scope on the main dispatcher, which is fetched from Koin's root scope
 * under mainDispatcherQualifier on every call.
 */
fun CoroutineScope.launchOnMain(block: suspend CoroutineScope.() -> Unit) {
    launch(ContextHolder.getInstance().scopeRegistry.rootScope.get<CoroutineDispatcher>(CoroutineDispatcher::class, mainDispatcherQualifier, null), block = block)
}

/**
 * Runs block on that same dispatcher and returns its result; most media-client and session queries
 * below go through it.
 */
suspend fun <T> withMainContext(block: suspend () -> T) =
    withContext(ContextHolder.getInstance().scopeRegistry.rootScope.get<CoroutineDispatcher>(CoroutineDispatcher::class, mainDispatcherQualifier, null)) { block() }

/**
 * Provides method to play media in Send2TV.
 */
class Send2TVPlayImplChromeCast(
    private val mainScope: CoroutineScope
) : Send2TVPlay, KoinComponent {

    /**
     * DEVICE_TYPE_CHROMECAST is what deviceType reports; CHROMECAST_DEFAULT_NAME is the deviceName
     * fallback when no friendly name is available.
     */
    companion object {
        const val PROGRESS_MILLIS = 1000L
        private const val CHROMECAST_DEFAULT_NAME = "Chromecast"
        const val DEVICE_TYPE_CHROMECAST = "306"
    }

    //region Private members

    // region Injected delegates

    internal val _playerState: MutableStateFlow<Option<PlayState>> by inject(DataStateModule.NAMED_MUTABLE_PLAYSTATE)
    /**
     * Only read here, by getSend2TVContent; nothing in this class writes it.
     */
    internal val _playerContent: MutableStateFlow<Option<Send2TVPlayerContent>> by inject(DataStateModule.NAMED_MUTABLE_CONTENT)
    /**
     * Injected as a function and invoked at each use, so defaults are read when needed, not once
     * at construction.
     */
    private val send2TVConfig: () -> Send2TVConfig by inject()
    /**
     * When it reports not connected, isPlayingNow and oldIsPlayingNow skip the media-client check
     * entirely.
     */
    private val send2tvPairing: Send2TVPairing by inject()
    private val castMediaListener: Send2TVCastRemoteMediaClientListener by inject()
    private val castVolumeListener: Send2TVCastVolumeListener by inject()
    /**
     * Holds the track lists, the selected codes (an empty code means none is chosen) and the event
     * flow collected in init.
     */
    internal val castChannelListener: Send2TVCastChannelListener by inject()

    //endregion

    // region Local data

    override var isPinChecked = false

    override var parentalPin: String? = null

    //endregion

    //endregion

    //region Public API

    override suspend fun isPlayingNow(id: Long, mediaType: MediaType): Boolean = withMainContext {
        val isPlayingNow = send2tvPairing.isConnected
                && getRemoteMediaClient().isPlayingNow(id, mediaType)

        Send2TVLog.d(if (isPlayingNow) "Device is streaming content $id ($mediaType)" else "NOT Streaming content $id ($mediaType)")
        isPlayingNow
    }

    override fun sendShowMiniguide() {
        Send2TVLog.d("Sendind show miniguide")
        sendMessage(showMiniguide())
    }

    /**
     * channelId and position are not used; only the generic launch-live message is built and sent,
     * inside a coroutine started on the given scope with the main dispatcher.
     */
    override fun launchLive(scope: CoroutineScope, channelId: String, position: Long?) {
        Send2TVLog.d("Sending launch live")
        sendMessageToMain(scope) { launchLive() }
    }

    override suspend fun getSend2TVContent(): Option<Send2TVPlayerContent> {
        val content = _playerContent.value
        Send2TVLog.d("content " + content.orNull())
        return content
    }

    override val remoteType: Option<RemoteType> get() =
        Option.just(RemoteType.CHROMECAST)

    override val deviceType: String get() = DEVICE_TYPE_CHROMECAST

    override val deviceName: String get() {
        val deviceName = getCastDevice()?.friendlyName ?: CHROMECAST_DEFAULT_NAME
        Send2TVLog.d("deviceName getDeviceType() : $deviceName")
        return deviceName
    }

    override fun updateVolume(volume: Int, scope: CoroutineScope) {}

    override val audios: List<CastConfigurationItem> get() {
        val audios = castChannelListener.audios
        Send2TVLog.d("Getting audios $audios")
        return audios
    }

    /**
     * An empty selected code falls back to the configured default: selected "" with default "es"
     * gives "es", while selected "en" is returned as is.
     */
    override val audioSelected: String get() {
        val audioSelected = castChannelListener.selectedAudioCode.takeIf { it.isNotEmpty() }
            ?: send2TVConfig().defaultAudio
        Send2TVLog.d("Getting audio selected $audioSelected")
        return audioSelected
    }

    override val audioCodecSelected: CodecType get() {
        return audioSelected.getAudioCodec()
    }

    override val subtitles: List<CastConfigurationItem> get() {
        val subtitles = castChannelListener.subtitles
        Send2TVLog.d("Getting subtitles $subtitles")
        return subtitles
    }

    /**
     * Same fallback rule as audioSelected, using defaultSubtitle.
     */
    override val subtitleSelected: String get() {
        val subtitleSelected = castChannelListener.selectedSubtitleCode.takeIf { it.isNotEmpty() }
            ?: send2TVConfig().defaultSubtitle
        Send2TVLog.d("Getting subtitle selected $subtitleSelected")
        return subtitleSelected
    }

    /**
     * channelId is only logged; launchToMain ignores the client it passes in, so the start-over
     * message is sent only when a remote media client exists.
     */
    override suspend fun startOver(channelId: String) {
        Send2TVLog.d("Sending launch StartOver (channelId: $channelId)")
        launchToMain { sendMessage(launchStartOver()) }
    }

    /**
     * True only with a session and content present and the player neither PAUSED nor IDLE; the &&
     * chain stops at the first false check.
     */
    override suspend fun isPlaybackActive() = withMainContext {
        (getCastSession() != null
                && getCastContent() != null
                && !isPaused()
                && !isStopped())
            .also { Send2TVLog.d("isPlaybackActive status: $it ") }
    }

    /**
     * Compares castState with 4 without switching dispatcher; no cast content gives false.
     */
    override val isReadyToCast get() = (getCastContent()?.castState == 4)
        .also { Send2TVLog.d("isReadyToCast: $it") }

    /**
     * play, pause, seek and stop do nothing when there is no remote media client.
     */
    override suspend fun play() {
        Send2TVLog.d("play called")
        launchToMain { it.play() }
    }

    override suspend fun pause() {
        Send2TVLog.d("pause called")
        launchToMain { it.pause() }
    }

    override suspend fun isPaused(): Boolean = withMainContext {
        val status = getRemoteMediaClient()?.playerState
        val paused = status == MediaStatus.PLAYER_STATE_PAUSED
        Send2TVLog.d("Is paused status: $paused $status")
        paused
    }

    override suspend fun isPlaying(): Boolean = withMainContext {
        val status = getRemoteMediaClient()?.playerState
        val playing = status == MediaStatus.PLAYER_STATE_PLAYING
        Send2TVLog.d("Is playing status: $playing $status")
        playing
    }

    /**
     * A pin is needed only when the content state is IDLE and the client's idle reason is
     * INTERRUPTED; no content or no client gives false.
     */
    override suspend fun isRequeringPin() = withMainContext {
        val castContent = getCastContent()
        val requestPin = castContent?.castState == MediaStatus.PLAYER_STATE_IDLE && getRemoteMediaClient()?.idleReason == MediaStatus.IDLE_REASON_INTERRUPTED
        Send2TVLog.d("Is requering Pin: $requestPin status: ${castContent?.castState} reason: ${getRemoteMediaClient()?.idleReason}")
        requestPin
    }

    override suspend fun isStopped(): Boolean = withMainContext {
        val status = getRemoteMediaClient()?.playerState
        val idle = status == MediaStatus.PLAYER_STATE_IDLE
        Send2TVLog.d("Is stopped status: $idle $status")
        idle
    }

    /**
     * No client or no duration yields 0.
     */
    override suspend fun getMediaDuration(): Long = withMainContext {
        val contentDuration = getRemoteMediaClient()?.streamDuration ?: 0L
        Send2TVLog.d("getMediaDuration: $contentDuration")
        contentDuration
    }

    /**
     * MediaSeekOptions takes the position in milliseconds, and it is passed through unchanged.
     */
    override suspend fun seek(position: Long) {
        Send2TVLog.d("seek position : $position")

        val options = MediaSeekOptions.Builder()
            .setPosition(position)
            .build()

        launchToMain { it.seek(options) }
    }

    /**
     * Issues the stop command first, then clears the pin state and the media listener, and last
     * publishes an empty play state so observers of _playerState see none.
     */
    override suspend fun stop() {
        Send2TVLog.d("stop called")
        launchToMain { it.stop() }

        resetParentalPin()

        castMediaListener.reset()

        checkCastPlayerState(Option.empty())
    }

    override fun stop(scope: CoroutineScope) {
        scope.launch {
            stop()
        }
    }

    /**
     * Empty codes bring back the config defaults in the getters and make the next setSelected call
     * send its message even for the same key.
     */
    override fun resetTracks() {
        castChannelListener.selectedAudioCode = ""
        castChannelListener.selectedSubtitleCode = ""
    }

    override suspend fun isMuted(): Boolean = withMainContext {
        val mute = castVolumeListener.isMuted()
        Send2TVLog.d("isMuted: $mute ")
        mute
    }

    /**
     * Marks the seek on the channel listener first; seconds become milliseconds, e.g. 1700 gives
     * 1700000, and nothing is sent without a client.
     */
    override suspend fun sendSeekLive(timeStampInSeconds: Long) {
        castChannelListener.setSeekSended()
        val positionMillis = timeStampInSeconds * 1000L
        Send2TVLog.d("seekLive: timeStamp=${getTimeDescription(positionMillis)} (position=$positionMillis )")
        launchToMain {
            sendMessage(seekLive(positionMillis))
        }
    }

    /**
     * isPinChecked is set even when there is no session and the message is not delivered.
     */
    override fun setPinRequested() {
        Send2TVLog.d("Pin request expired, restart counter")

        sendMessage(requestPinSuccess())

        isPinChecked = true
    }

    /**
     * Sends only for a key that differs from the stored code, or whenever the stored code is
     * empty; the code is stored before sending, so it changes even if no session exists to deliver
     * it.
     */
    override suspend fun setSelectedAudio(audioKey: String) {
        Send2TVLog.d("setSelectedAudio audioKey: $audioKey, selected: ${castChannelListener.selectedAudioCode}")

        if (castChannelListener.selectedAudioCode.isEmpty()
            || castChannelListener.selectedAudioCode != audioKey) {
            castChannelListener.selectedAudioCode = audioKey

            sendMessage(changeAudio(audioKey))
        }
    }

    /**
     * Same check as setSelectedAudio; with subtitlesOff "off", key "off" sends disableSubtitle and
     * key "en" sends enableSubtitle("en").
     */
    override suspend fun setSelectedSubtitle(subtitleKey: String) {
        Send2TVLog.d("setSelectedSubtitle subtitleKey : $subtitleKey, selected: ${castChannelListener.selectedSubtitleCode}")

        if (castChannelListener.selectedSubtitleCode.isEmpty() || castChannelListener.selectedSubtitleCode != subtitleKey) {
            castChannelListener.selectedSubtitleCode = subtitleKey

            if (subtitleKey == send2TVConfig().subtitlesOff) {
                sendMessage(disableSubtitle())
            } else {
                sendMessage(enableSubtitle(subtitleKey))
            }
        }
    }

    /**
     * Non-suspending counterpart of isPlayingNow that uses oldGetRemoteMediaClient on the caller's
     * thread.
     */
    override fun oldIsPlayingNow(id: Long, mediaType: MediaType): Boolean {
        val remoteMediaClient = oldGetRemoteMediaClient()
        val isPlayingNow = send2tvPairing.isConnected
                && remoteMediaClient.isPlayingNow(id, mediaType)

        Send2TVLog.d(if (isPlayingNow) "Device is streaming content $id ($mediaType)" else "NOT Streaming content $id ($mediaType)")
        return isPlayingNow
    }

    //endregion

    //region Private API

    init {
        // Starts both collectors as soon as the object is built; the lazily injected listeners are
        // resolved when these coroutines first run.
        observeCastMediaListenerPlayerState()
        observeCastEvents()
    }

    /**
     * Passes the current client to action on the main dispatcher; with no client, action is
     * skipped silently.
     */
    private suspend fun launchToMain(action: (RemoteMediaClient) -> Unit): Unit = withMainContext {
        getRemoteMediaClient()?.let(action)
    }

    /**
     * An empty event is unwrapped to null, so it reaches checkCastEventType's else branch and
     * makes it recompute the state from the client.
     */
    private fun observeCastEvents() {
        mainScope.launch {
            castChannelListener.castEventFlow.collect { eventType ->
                Send2TVLog.d("Collecting eventType $eventType")
                checkCastEventType(eventType.orNull())
            }
        }
    }

    /**
     * REQUEST_PIN publishes PIN_REQUEST, EXPIRED_PIN_REQUEST publishes empty and clears
     * isPinChecked, and any other event or null republishes getPlayState().
     */
    internal suspend fun checkCastEventType(eventType: CastEventType?) {
        Send2TVLog.d("checkCastEventType $eventType")
        when (eventType) {
            CastEventType.REQUEST_PIN -> checkCastPlayerState(Option.just(PlayState.PIN_REQUEST))
            CastEventType.EXPIRED_PIN_REQUEST -> {
                checkCastPlayerState(Option.empty())
                isPinChecked = false
            }
            else -> checkCastPlayerState(getPlayState())
        }
    }

    /**
     * Only LOADING, PLAYING and PAUSED pass; other or empty states are dropped, so STOPPED and
     * PIN_REQUEST never arrive this way.
     */
    private fun observeCastMediaListenerPlayerState() {
        mainScope.launch {
            castMediaListener.playerState.collect { playerState ->
                Send2TVLog.d("checkPlayerState collecting playerState from listener")
                when (playerState.orNull()) {
                    PlayState.LOADING -> checkCastPlayerState(Option.just(PlayState.LOADING))
                    PlayState.PLAYING -> checkCastPlayerState(Option.just(PlayState.PLAYING))
                    PlayState.PAUSED -> checkCastPlayerState(Option.just(PlayState.PAUSED))
                    else -> Unit
                }
            }
        }
    }

    /**
     * Writes on the main dispatcher; MutableStateFlow ignores a value equal to the current one, so
     * repeated states do not re-emit.
     */
    internal suspend fun checkCastPlayerState(playerState: Option<PlayState>): Unit = withMainContext {
        Send2TVLog.d("checkPlayerState $playerState")
        _playerState.value = playerState
    }

    private fun resetParentalPin() {
        isPinChecked = false
        parentalPin = null
    }

    /**
     * Sends the JSON text on the custom namespace through the current session; with no session
     * nothing is sent, and the callback only logs the status.
     */
    private fun sendMessage(message: JSONObject) {
        val jsonMessage = message.toString()
        Send2TVLog.d("Sending message $jsonMessage")
        getCastSession()?.sendMessage("urn:x-cast:com.telefonica.video.cast", jsonMessage)?.setResultCallback { status ->
            Send2TVLog.d("Message $jsonMessage sent: $status")
        }
    }

    /**
     * action runs inside the launched coroutine, so the message is built on the main dispatcher.
     */
    private fun sendMessageToMain(scope: CoroutineScope, action: () -> JSONObject) {
        scope.launchOnMain() { sendMessage(action()) }
    }

    /**
     * First match wins, and each check is a separate main-dispatcher query, so a pin request is
     * reported ahead of STOPPED when both would match; with no client at all every check is false
     * and the result is empty.
     */
    private suspend fun getPlayState(): Option<PlayState> = when {
        isRequeringPin() -> Option.just(PlayState.PIN_REQUEST)
        isLoading() -> Option.just(PlayState.LOADING)
        isPaused() -> Option.just(PlayState.PAUSED)
        isPlaying() -> Option.just(PlayState.PLAYING)
        isStopped() -> Option.just(PlayState.STOPPED)
        else -> Option.empty()
    }

    /**
     * BUFFERING counts as loading.
     */
    private suspend fun isLoading(): Boolean = withMainContext { getRemoteMediaClient()?.playerState == MediaStatus.PLAYER_STATE_BUFFERING }

    //endregion
}
