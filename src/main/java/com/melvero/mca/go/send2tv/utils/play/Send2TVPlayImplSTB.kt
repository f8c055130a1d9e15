/*
 * Connects a set-top-box player to the app's shared send-to-TV state. On construction it starts
 * collectors on ioScope for the content, state, volume and position streams of the player-state
 * source. Content, state and volume values are first cached locally, firing dispatcher events when
 * they change, and then published into Koin-injected MutableStateFlows that other components
 * share. Playback commands look up the current Player from an injected flow and run only when one
 * is present; otherwise they just log. Query methods answer from the local caches rather than
 * asking the device.
 */
package com.melvero.mca.go.send2tv.utils.play

import arrow.core.Either
import arrow.core.None
import arrow.core.Option
import arrow.core.getOrElse
import arrow.core.some
import arrow.core.toOption
import com.melvero.mca.common.domain.player.CodecType
import com.melvero.mca.go.send2tv.api.configurator.Send2TVConfig
import com.melvero.mca.go.send2tv.api.discover.RemoteType
import com.melvero.mca.go.send2tv.api.playerState.GraphenePlayerState
import com.melvero.mca.go.send2tv.api.playerState.PlayState
import com.melvero.mca.go.send2tv.api.playerState.isLoading
import com.melvero.mca.go.send2tv.api.playerState.isPaused
import com.melvero.mca.go.send2tv.api.playerState.isPinRequest
import com.melvero.mca.go.send2tv.api.playerState.isPlaying
import com.melvero.mca.go.send2tv.di.DataStateModule
import com.melvero.mca.go.send2tv.di.ObservableModule
import com.melvero.mca.go.send2tv.log.Send2TVLog
import com.melvero.mca.go.send2tv.models.CastConfigurationItem
import com.melvero.mca.go.send2tv.models.MediaType
import com.melvero.mca.go.send2tv.models.Send2TVPlayerContent
import com.melvero.mca.go.send2tv.models.isLive
import com.melvero.mca.go.send2tv.models.isRecording
import com.melvero.mca.go.send2tv.models.isVod
import com.melvero.mca.go.send2tv.models.toCastConfigurationItem
import com.melvero.mca.go.send2tv.models.toCastConfigurationItemWithVoidItem
import com.melvero.mca.go.send2tv.repository.player.Player
import com.melvero.mca.go.send2tv.utils.ContentLaunchTimer
import com.melvero.mca.go.send2tv.utils.either
import com.melvero.mca.go.send2tv.utils.getAudioCodec
import com.melvero.mca.go.send2tv.utils.interfaces.Send2TVEventDispatcher
import com.melvero.mca.go.send2tv.utils.launch.Send2TVLaunch
import com.melvero.mca.go.send2tv.utils.pair.Send2TVPairing
import com.melvero.mca.go.send2tv.utils.pidToId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import app.di3.Qualifiers

/**
 * STB implementation of Send2TVPlay; deviceNameProvider is called on every deviceName read, and
 * eventDispatcher receives the change callbacks raised by the private setters.
 */
class Send2TVPlayImplSTB(
    internal val eventDispatcher: Send2TVEventDispatcher,
    internal val contentLaunchTimer: ContentLaunchTimer,
    private val deviceNameProvider: () -> String,
    private val graphenePlayerState: GraphenePlayerState,
    private val ioScope: CoroutineScope,
) : Send2TVPlay, KoinComponent {

    //region --Variables
    private val _player : Lazy<MutableStateFlow<Option<Player>>> = inject(ObservableModule.NAMED_MUTABLE_OPTION_PLAYER)
    /**
     * Shared flows are resolved lazily, on first use through the get_ helpers; the named
     * qualifiers choose which shared flow each one binds to.
     */
    private val _playerState : Lazy<MutableStateFlow<Option<PlayState>>> = inject(DataStateModule.NAMED_MUTABLE_PLAYSTATE)
    private val _playerContent : Lazy<MutableStateFlow<Option<Send2TVPlayerContent>>> = inject(DataStateModule.NAMED_MUTABLE_CONTENT)
    private val _playerVolume : Lazy<MutableStateFlow<Option<Int>>> = inject(DataStateModule.NAMED_MUTABLE_VOLUME)
    private val _playerPosition : Lazy<MutableStateFlow<Option<Long>>> = inject(DataStateModule.NAMED_MUTABLE_POSITION)

    private val send2TVPairing : Lazy<Send2TVPairing> = inject()
    /**
     * Held as a provider and invoked on each read, so subtitleSelected always uses the current
     * config's subtitlesOff.
     */
    internal val send2TVConfig: () -> Send2TVConfig by inject()
    private val send2TVLaunch : Lazy<Send2TVLaunch> = inject()

    /**
     * Local mirrors written only by the collectors; they stay None until the first emission, so
     * the state queries return false before then.
     */
    internal var currentState : Option<PlayState> = None
    /**
     * Derived from the current content and replaced only when they differ, which is what limits
     * the received-tracks events to real changes.
     */
    private var subtitleItems : Option<List<CastConfigurationItem>> = None
    private var audioItems : Option<List<CastConfigurationItem>> = None
    internal var currentContent : Option<Send2TVPlayerContent> = None
    internal var currentVolume : Option<Int> = None
    //endregion

    //region --Getters/Setters
    private fun getSend2TVConfig(): () -> Send2TVConfig = send2TVConfig
    /**
     * The pin setters are empty, so this stays false and parentalPin stays null.
     */
    override var isPinChecked: Boolean
        get() = false
        set(enable) {}
    override var parentalPin: String?
        get() = null
        set(parentalPin) {}
    /**
     * Always reports STB, whatever is connected.
     */
    override val remoteType: Option<RemoteType> get() = RemoteType.STB.some()
    override suspend fun getSend2TVContent(): Option<Send2TVPlayerContent> = currentContent
    /**
     * Empty list while no content has been received.
     */
    override val audios: List<CastConfigurationItem>
        get() = audioItems.getOrElse { emptyList() }.also { Send2TVLog.d("Audios - ${it.size}") }
    override val audioCodecSelected : CodecType
        get() = this.audioSelected.getAudioCodec()
    /**
     * Empty string when there is no content or no current audio; audioCodecSelected is derived
     * from this same string.
     */
    override val audioSelected: String
        get() = (currentContent.orNull()?.currentAudio?.getOrElse { "" }
        ?: "").also { Send2TVLog.d("getAudioSelected: $it") }


    override val subtitles: List<CastConfigurationItem>
        get() = subtitleItems.getOrElse { emptyList() }
        .also { Send2TVLog.d("Subtitles - ${it.size}") }
    /**
     * Falls back to the config's subtitlesOff in two cases: no content at all, or content without
     * a current subtitle.
     */
    override val subtitleSelected: String
        get() = (currentContent.orNull()?.currentSubtitle?.getOrElse { getSend2TVConfig().invoke().subtitlesOff }
        ?: getSend2TVConfig().invoke().subtitlesOff).also { Send2TVLog.d("getSubtitleSelected: $it") }

    /**
     * Both variants compare against the cached content only; see isSend2TVPlayerContentEqualTo.
     */
    override suspend fun isPlayingNow(id: Long, mediaType: MediaType): Boolean = isSend2TVPlayerContentEqualTo(id, mediaType)
    override fun oldIsPlayingNow(id: Long, mediaType: MediaType): Boolean = isSend2TVPlayerContentEqualTo(id, mediaType)
    override val deviceName: String get() = deviceNameProvider()
    /**
     * Reflects the pairing connection, not whether a Player is present in the shared flow.
     */
    override val isReadyToCast: Boolean get() = getSend2TVPairing().isConnected
    /**
     * Empty string when the content carries no device type.
     */
    override val deviceType: String
        get() = (currentContent.orNull()?.deviceType?.orNull() ?: "")
        .also { Send2TVLog.e("getDeviceType: $it") }

    /**
     * -1 signals an unknown duration, either because no content is cached or because it has no
     * duration.
     */
    override suspend fun getMediaDuration(): Long
        = (currentContent.orNull()?.duration?.orNull() ?: -1)
    //endregion

    //region --Init
    init {
        // Each collector runs in its own coroutine on ioScope, so ioScope must be active when this
        // object is built, or no state will ever be mirrored.
        observeGetSend2TVPlayerContent()
        observeGetSend2TVPlayerState()
        observeGetSend2TVPlayerVolume()
        observeGetSend2TVPlayerPosition()
    }
    //endregion

    //region --Methods
    override fun resetTracks() {}
    /**
     * These commands have no STB equivalent and do nothing.
     */
    override fun sendShowMiniguide() {}
    override fun setPinRequested() {}

    /**
     * Fire-and-forget in the caller's scope; the call returns before the volume reaches the
     * player.
     */
    override fun updateVolume(volume: Int, scope: CoroutineScope) {
        launchSend2TV(scope) {
            updateVolumeOnPlayer(it, volume)
        }
    }

    //region --SUSPEND
    override suspend fun pause() {
        // Runs in the caller's coroutine, so the caller waits for the player call; without a
        // player it only logs.
        launchSend2TVSuspend {
            it.pause()
        }
    }

    override suspend fun play() {
        launchSend2TVSuspend {
            it.play()
        }
    }

    /**
     * The position is forwarded unchanged.
     */
    override suspend fun seek(position: Long) {
        Send2TVLog.d("seek: $position")
        launchSend2TVSuspend {
            it.seek(position)
        }
    }

    /**
     * Delegates to the two-argument sendSeekLive helper with the resolved player.
     */
    override suspend fun sendSeekLive(timeStampInSeconds: Long) {
        Send2TVLog.i("sendSeekLive rewind: $timeStampInSeconds")
        launchSend2TVSuspend {
            sendSeekLive(it, timeStampInSeconds)
        }
    }

    override suspend fun setSelectedAudio(audioKey: String) {
        launchSend2TVSuspend {
            setSelectedAudio(it, audioKey)
        }
    }

    override suspend fun setSelectedSubtitle(subtitleKey: String) {
        launchSend2TVSuspend {
            setSelectedSubtitle(it, subtitleKey, this@Send2TVPlayImplSTB)
        }
    }

    override suspend fun startOver(channelId: String) {
        launchSend2TVSuspend {
            it.startOver(channelId)
        }
    }

    override suspend fun stop() {
        launchSend2TVSuspend {
            it.stop()
        }
    }

    /**
     * These checks compare the cached state; for example, PLAYING makes isPlaying true and
     * isPaused false.
     */
    override suspend fun isPaused(): Boolean
        = currentState.orNull() == PlayState.PAUSED

    override suspend fun isPlaying(): Boolean
        = currentState.orNull() == PlayState.PLAYING

    override suspend fun isStopped(): Boolean
        = currentState.orNull() == PlayState.STOPPED

    /**
     * An unknown volume counts as -1, so it reads as muted, as does 0; a volume of 5 is not muted.
     */
    override suspend fun isMuted(): Boolean
        = currentVolume.getOrElse { -1 } <= 0

    override suspend fun isRequeringPin(): Boolean
        = currentState.orNull() == PlayState.PIN_REQUEST

    /**
     * Always true here, independent of the cached state.
     */
    override suspend fun isPlaybackActive(): Boolean
            = true
    //endregion

    //endregion

    //region --Internal
    private fun getSend2TVLaunch(): Send2TVLaunch = send2TVLaunch.value
    private fun getSend2TVPairing(): Send2TVPairing = send2TVPairing.value

    // Only live, VOD and recording contents are published; any other mode is sent as empty
    internal fun sendContent(value: Option<Send2TVPlayerContent>) {
        // A content whose mode is not live, VOD or recording is published as None, even though
        // setCurrentContent has already cached it, so the local cache and the shared flow can
        // differ.
        val content = value.flatMap {
            Send2TVLog.d("sendContent: $it")
            Send2TVLog.d("sendContent: pid = ${it.pid}, contentMode = ${it.contentMode}")
            val contentMode = it.contentMode
            if (!contentMode.isLive && !contentMode.isVod && !contentMode.isRecording) {
                None
            } else {
                it.some()
            }
        }
        Send2TVLog.d("sendContent: $content")
        // Assigning a value equal to the current one does not re-emit, because StateFlow conflates
        // equal values.
        get_playerContent().value = content
    }

    internal fun sendState(value: Option<PlayState>) {
        Send2TVLog.d("sendState: $value")
        get_playerState().value = value
    }

    internal fun sendPosition(value: Option<Long>) {
        Send2TVLog.d("sendPosition: $value")
        get_playerPosition().value = value
    }

    internal fun sendVolume(value: Option<Int>) {
        Send2TVLog.d("sendVolume: $value")
        get_playerVolume().value = value
    }

    private fun setCurrentState(value: Option<PlayState>) {
        // The pin-request event fires on every pin-request emission, repeats included, while the
        // events below fire only on a change.
        if (value.orNull()?.isPinRequest() == true) eventDispatcher.onSend2TVPinRequest()

        // Dispatch happens before currentState is overwritten, so the comparison sees the old
        // value.
        if (currentState != value) {
            Send2TVLog.e("setCurrentState CURRENT: $value")
            Send2TVLog.e("setCurrentState OLD: $currentState")
            value.orNull()?.let {
                when {
                    it.isLoading() -> eventDispatcher.onSend2TVBuffering()
                    it.isPlaying() -> eventDispatcher.onSend2TVPlaying()
                    it.isPaused() -> eventDispatcher.onSend2TVPaused()
                    else -> Send2TVLog.d("setCurrentState: $it")
                }
            }
        }
        currentState = value
    }

    private fun setCurrentContent(value: Option<Send2TVPlayerContent>) {
        if (currentContent != value) {
            // A missing pid on either side becomes an empty string, so going from no content to
            // content without a pid raises no update event, while clearing content reports "".
            val current = currentContent.flatMap { it.pid }.getOrElse { "" }
            val new = value.flatMap { it.pid }.getOrElse { "" }

            if (current != new) {
                Send2TVLog.d("setCurrentContent: value = $new")
                eventDispatcher.onSend2TVUpdateContent(new)
            }
        }

        // These run on every emission, not only on change, and rely on their own equality guards;
        // when content becomes None, both lists become None and the listeners are told.
        setSubtitles(value.map { it.subtitleList.toCastConfigurationItemWithVoidItem() })
        setAudios(value.map { it.audioList.toCastConfigurationItem() })

        currentContent = value
    }

    private fun setCurrentVolume(value: Option<Int>) {
        // The first defined volume after None raises no event, because a previous value must
        // exist; going from a value to None does raise one.
        if (currentVolume.isDefined() && currentVolume != value) {
            // isMuted is a suspend function, so the event is sent from a coroutine on the
            // Koin-provided IO scope.
            get<CoroutineScope>(Qualifiers.ioScopeQualifier).launch {
                eventDispatcher.onSend2TVVolumeChanged(isMuted())
            }
        }
        currentVolume = value
    }

    private fun setAudios(value: Option<List<CastConfigurationItem>>) {
        // The dispatcher is told only when the list actually changes.
        if (audioItems != value) {
            audioItems = value
            eventDispatcher.onSend2TVAudiosReceived()
        }
    }

    private fun setSubtitles(value: Option<List<CastConfigurationItem>>) {
        if (subtitleItems != value) {
            subtitleItems = value
            eventDispatcher.onSend2TVSubtitlesReceived()
        }
    }

    /**
     * Each getter forces its lazy injection on first call.
     */
    private fun get_player() : MutableStateFlow<Option<Player>> = _player.value

    private fun get_playerState(): MutableStateFlow<Option<PlayState>> = _playerState.value

    private fun get_playerContent(): MutableStateFlow<Option<Send2TVPlayerContent>> = _playerContent.value

    private fun get_playerVolume(): MutableStateFlow<Option<Int>> = _playerVolume.value

    private fun get_playerPosition(): MutableStateFlow<Option<Long>> = _playerPosition.value

    /**
     * Matches only when the pid, converted with pidToId, equals id and the media types are equal;
     * no content or no pid gives false.
     */
    private fun isSend2TVPlayerContentEqualTo(id: Long, mediaType: MediaType) : Boolean {
        val content = currentContent.orNull()
        Send2TVLog.e("isSend2TVPlayerContentEqualTo: currentContent: $content")
        if (content == null) return false
        val pid = content.pid.orNull() ?: return false
        val contentMediaType = content.mediaType
        val contentId = pid.pidToId()
        Send2TVLog.e("isSend2TVPlayerContentEqualTo: mediaType: $mediaType, currentMediaType: $contentMediaType")
        return contentId == id && contentMediaType == mediaType
    }

    /**
     * The Right branch carries the player and runs the block inline, while the Left branch is only
     * logged, so callers get no error.
     */
    private suspend fun launchSend2TVSuspend(block: suspend (Player) -> Unit) {
        when (val player = get_player().either()) {
            is Either.Right -> block(player.b)
            is Either.Left -> Send2TVLog.e("launchSend2TVSuspend: ${player.a}")
        }
    }

    /**
     * The player is resolved when the coroutine runs, not at call time, and a missing player is
     * only logged.
     */
    private fun launchSend2TV(scope: CoroutineScope, block: suspend (Player) -> Unit) {
        scope.launch {
            when (val player = get_player().either()) {
                is Either.Right -> block(player.b)
                is Either.Left -> Send2TVLog.e("launchSend2TV: ${player.a}")
            }
        }
    }

    private fun observeGetSend2TVPlayerContent() {
        // Content is cached, with events fired, before it is published, so listeners reading this
        // object see the new content.
        ioScope.launch {
            graphenePlayerState.content.collect {
                setCurrentContent(it.toOption())
                sendContent(it.toOption())
            }
        }
    }

    private fun observeGetSend2TVPlayerPosition() {
        ioScope.launch {
            // Position values are handed to a PositionCollector that is given this instance.
            graphenePlayerState.position.collect(PositionCollector(this@Send2TVPlayImplSTB))
        }
    }

    private fun observeGetSend2TVPlayerState() {
        ioScope.launch {
            // State follows the same order: cache and dispatch first, then publish.
            graphenePlayerState.state.collect {
                setCurrentState(it.toOption())
                sendState(it.toOption())
            }
        }
    }

    private fun observeGetSend2TVPlayerVolume() {
        ioScope.launch {
            // Volume follows the same order, so mute events use the updated cache.
            graphenePlayerState.audioVolume.collect {
                setCurrentVolume(it.toOption())
                sendVolume(it.toOption())
            }
        }
    }

    /**
     * Silently does nothing when the launcher refuses the channel; MediaType.UNKNOWN is passed
     * because a live launch has no media type here.
     */
    override fun launchLive(scope: CoroutineScope, channelId: String, position: Long?) {
        launchSend2TV(scope) { player ->
            if (getSend2TVLaunch().canLaunchContent(channelId, MediaType.UNKNOWN)) {
                // The position is in seconds and is converted to milliseconds, for example 90
                // becomes 90000; a null position uses the overload that takes only the channel.
                position?.let { timeStampInSeconds ->
                    player.goToLive(channelId, timeStampInSeconds * 1000L)
                }?: run {
                    player.goToLive(channelId)
                }
            }
        }
    }

    /**
     * Non-suspending wrapper that launches the suspend stop in the caller's scope without waiting.
     */
    override fun stop(scope: CoroutineScope) {
        scope.launch {
            stop()
        }
    }
    //endregion
}
