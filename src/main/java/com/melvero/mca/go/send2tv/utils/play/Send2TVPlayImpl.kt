/*
 * Routes Send2TV player calls to one of two backends, a ChromeCast player and an STB player, based
 * on the type of the currently paired device. The pairing observer started in init stores that
 * device in device. Each getter and command reads it at call time through getDevice, so a later
 * pairing redirects later calls without rebuilding either backend. Most getters go through
 * getDeviceData or its suspend twin and return a neutral default when no device, or a type other
 * than the two, is present. Commands go through launchCommand or launchCommandSuspend, whose third
 * lambda only logs. The app volume flow is collected in ioScope, and each non-negative level is
 * pushed to the device.
 */
package com.melvero.mca.go.send2tv.utils.play

import android.annotation.SuppressLint
import com.melvero.mca.common.domain.player.CodecType
import com.melvero.mca.go.send2tv.api.configurator.Send2TVConfig
import com.melvero.mca.go.send2tv.api.discover.RemoteType
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.discover.launchCommand
import com.melvero.mca.go.send2tv.api.discover.launchCommandSuspend
import com.melvero.mca.go.send2tv.api.playerState.GraphenePlayerState
import com.melvero.mca.go.send2tv.api.playerState.PlayState
import com.melvero.mca.go.send2tv.api.playerState.isPlaybackActive
import com.melvero.mca.go.send2tv.di.DataStateModule
import com.melvero.mca.go.send2tv.log.Send2TVLog
import com.melvero.mca.go.send2tv.models.CastConfigurationItem
import com.melvero.mca.go.send2tv.models.MediaType
import com.melvero.mca.go.send2tv.models.Send2TVPlayerContent
import com.melvero.mca.go.send2tv.utils.ContentLaunchTimer
import com.melvero.mca.go.send2tv.utils.interfaces.PairingObserver
import com.melvero.mca.go.send2tv.utils.interfaces.Send2TVEventDispatcher
import com.melvero.mca.go.send2tv.utils.interfaces.Send2TVVolume
import com.melvero.mca.go.send2tv.utils.launch.getTime
import com.melvero.mca.go.send2tv.utils.pair.Send2TVPairing
import com.melvero.mca.go.send2tv.utils.pidToId
import com.melvero.mca.go.send2tv.utils.removeDolbyKeywordPrefixedBySeparator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.getOrElse
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import kotlin.reflect.KClass

class Send2TVPlayImpl(
    private val eventDispatcher: Send2TVEventDispatcher,
    contentLaunchTimer: ContentLaunchTimer,
    private var graphenePlayerState: GraphenePlayerState,
    private val ioScope: CoroutineScope
) : Send2TVPlay, KoinComponent, PairingObserver, Send2TVVolume {

    /**
     * Starts empty and is replaced by every value the pairing observer emits. Until the first one
     * arrives, every routed getter returns its default and every command takes the logging branch.
     */
    internal var device: Option<Send2TVDevice> = Option.empty()

    /**
     * Shared state flows injected by named qualifier. Only oldIsPlayingNow reads these two, taking
     * their current values instead of querying a backend.
     */
    private val _playerContent: MutableStateFlow<Option<Send2TVPlayerContent>> by inject(DataStateModule.NAMED_MUTABLE_CONTENT)
    internal val _playerState: MutableStateFlow<Option<PlayState>> by inject(DataStateModule.NAMED_MUTABLE_PLAYSTATE)

    /**
     * App-side volume level, exposed read-only as volumeState and collected in init. A value below
     * zero means no level has been set yet.
     */
    internal val _volume: MutableStateFlow<Int> by inject(DataStateModule.NAMED_MUTABLE_VOLUME_APP)

    /**
     * Both backends are created eagerly and kept for the object's lifetime. Routing only decides
     * which one a call reaches.
     */
    private val playerCC: Send2TVPlay = Send2TVPlayImplChromeCast(ioScope)
    /**
     * The STB backend gets a lambda rather than a name, so each call reads the device as it is
     * then, not as it was at construction.
     */
    private val playerSTB: Send2TVPlay = Send2TVPlayImplSTB(
        eventDispatcher, contentLaunchTimer, {
            // Defaults exist only for String, Int and Long; any other type is read without a default
            val deviceClass: KClass<*> = Send2TVDevice::class
            // deviceClass is fixed to Send2TVDevice::class, so this when resolves to
            // device.orNull(). The lambda yields the paired device's name, or an empty string when
            // none is paired.
            val deviceOrDefault: Any? = when (deviceClass) {
                String::class -> device.getOrElse { "" as Send2TVDevice }
                Int::class -> device.getOrElse { 0 as Send2TVDevice }
                Long::class -> device.getOrElse { 0L as Send2TVDevice }
                else -> device.orNull()
            }
            (deviceOrDefault as? Send2TVDevice)?.name.orEmpty()
        }, graphenePlayerState, ioScope
    )

    /**
     * A provider, invoked on each use in launchLive so the current nowTimeMiliseconds is read
     * rather than a value captured at construction.
     */
    private val send2TVConfig: (() -> Send2TVConfig) by inject()
    override val send2TVPairing: Send2TVPairing by inject()


    /**
     * Both observers run in ioScope and return at once. The device and the phone's volume, sent to
     * the device, arrive asynchronously after construction.
     */
    init {
        startObserveDevice()
        startObserveVolumeState()
    }

    private fun getDevice(): Send2TVDevice? = device.orNull().also { Send2TVLog.v { "Send2TV.device $it" } }

    /**
     * Picks the branch by the device type read now. A null device or an unlisted type returns
     * default. The default is evaluated by the caller before the call, even when a backend branch
     * is taken.
     */
    private fun <T> getDeviceData(chromeCast: () -> T, stb: () -> T, default: T) = when (getDevice()?.type) {
        RemoteType.CHROMECAST -> chromeCast()
        RemoteType.STB -> stb()
        else -> default
    }

    private suspend fun <T> getDeviceDataSuspend(chromeCast: suspend () -> T, stb: suspend () -> T, default: T): T =
        when (getDevice()?.type) {
            RemoteType.CHROMECAST -> chromeCast()
            RemoteType.STB -> stb()
            else -> default
        }

    /**
     * Shared by both launch paths in launchLive. The command goes to the backend matching the
     * device type, with the given scope and optional start position.
     */
    private fun launchCommandLive(scope: CoroutineScope, channelId: String, position: Long?) {
        getDevice()?.type.launchCommand(
            { playerCC.launchLive(scope, channelId, position) },
            { playerSTB.launchLive(scope, channelId, position) },
            {
                Send2TVLog.d { "Not launchLive" }
            }
        )
    }

    private fun startObserveDevice() {
        ioScope.launch {
            // Suspends for as long as pairing events flow. Each emitted device overwrites the
            // field the routers read.
            observePairingDevice { device = it }
        }
    }

    @SuppressLint("CheckResult")
    private fun startObserveVolumeState() {

        ioScope.launch {
            // volumeState is backed by _volume, a state flow, so the current value is delivered
            // first and repeated equal values are not.
            volumeState.collect { volume ->
                Send2TVLog.v { "Send2TV.volumeState $volume" }
                // The flow starts at -1 until the phone's first level: there is nothing to send then.
                if (volume >= 0) updateVolume(volume, ioScope)
            }
        }
    }

    /**
     * Falls back to CodecType.Unknown when no supported device is paired.
     */
    override val audioCodecSelected: CodecType get() =
        getDeviceData({ playerCC.audioCodecSelected }, { playerSTB.audioCodecSelected }, CodecType.Unknown).also { Send2TVLog.v { "Send2TV.audioCodecSelected $it" } }

    /**
     * The Dolby prefix is stripped from whichever value is returned, including the empty default.
     */
    override val audioSelected: String get() = getDeviceData(
        { playerCC.audioSelected },
        { playerSTB.audioSelected },
        ""
    ).removeDolbyKeywordPrefixedBySeparator().also { Send2TVLog.v { "Send2TV.audioSelected $it" } }

    override val audios: List<CastConfigurationItem> get() =
        getDeviceData({ playerCC.audios }, { playerSTB.audios }, emptyList<CastConfigurationItem>()).also {
            Send2TVLog.v { "Send2TV.audios $it" }
        }

    /**
     * Read straight from the device, not from a backend, so it works for any device type.
     */
    override val deviceName: String
        get() = getDevice()?.name.orEmpty().also { Send2TVLog.v { "Send2TV.deviceName $it" } }

    override val deviceType: String
        get() = getDeviceData({ playerCC.deviceType }, { playerSTB.deviceType }, "").also { Send2TVLog.v { "Send2TV.deviceType $it" } }

    override suspend fun getMediaDuration(): Long =
        getDeviceDataSuspend({ playerCC.getMediaDuration() }, { playerSTB.getMediaDuration() }, 0L).also { Send2TVLog.v { "Send2TV.getMediaDuration $it" } }

    override var parentalPin: String?
        get() = getDeviceData({ playerCC.parentalPin }, { playerSTB.parentalPin }, null).also { Send2TVLog.v { "Send2TV.getParentalPin" } }
        set(parentalPin) {
        // Setting with no supported device paired does nothing. The log then prints Unit.
        getDeviceData({ playerCC.parentalPin = parentalPin }, { playerSTB.parentalPin = parentalPin }, Unit)
            .also { Send2TVLog.v { "Send2TV.setParentalPin ${it.toString()}" } }
    }

    /**
     * The backend's own value is returned, not the type used for routing. With no device it is
     * empty.
     */
    override val remoteType: Option<RemoteType> get() = getDeviceData(
        { playerCC.remoteType },
        { playerSTB.remoteType },
        Option.empty<RemoteType>()
    ).also { Send2TVLog.v { "Send2TV.remoteType $it" } }

    override suspend fun getSend2TVContent(): Option<Send2TVPlayerContent> = getDeviceDataSuspend(
        { playerCC.getSend2TVContent() },
        { playerSTB.getSend2TVContent() }, Option.empty<Send2TVPlayerContent>()
    ).also { Send2TVLog.v { "Send2TV.getSend2TVContent $it" } }

    override val subtitleSelected: String get() =
        getDeviceData({ playerCC.subtitleSelected }, { playerSTB.subtitleSelected }, "").also { Send2TVLog.v { "Send2TV.subtitleSelected $it" } }

    override val subtitles: List<CastConfigurationItem> get() = getDeviceData({ playerCC.subtitles }, { playerSTB.subtitles }, emptyList<CastConfigurationItem>()).also {
        Send2TVLog.v { "Send2TV.subtitles $it" }
    }

    override val volumeState: Flow<Int> get() = _volume.asStateFlow()

    override suspend fun isMuted(): Boolean =
        getDeviceDataSuspend({ playerCC.isMuted() }, { playerSTB.isMuted() }, false).also { Send2TVLog.v { "Send2TV.isMuted $it" } }

    override suspend fun isPaused(): Boolean = getDeviceDataSuspend({ playerCC.isPaused() }, { playerSTB.isPaused() }, false).also { Send2TVLog.v { "Send2TV.isPaused $it" } }

    override var isPinChecked: Boolean
        get() = getDeviceData({ playerCC.isPinChecked }, { playerSTB.isPinChecked }, false).also { Send2TVLog.v { "Send2TV.isPinChecked $it" } }
        set(enable) {
        // The assignment is dropped when no ChromeCast or STB device is paired.
        getDeviceData({ playerCC.isPinChecked = enable }, { playerSTB.isPinChecked = enable }, Unit)
    }

    override suspend fun isPlaybackActive(): Boolean =
        getDeviceDataSuspend({ playerCC.isPlaybackActive() }, { playerSTB.isPlaybackActive() }, false).also { Send2TVLog.v { "Send2TV.isPlaybackActive $it" } }

    override suspend fun isPlaying(): Boolean =
        getDeviceDataSuspend({ playerCC.isPlaying() }, { playerSTB.isPlaying() }, false).also { Send2TVLog.v { "Send2TV.isPlaying $it" } }

    override suspend fun isPlayingNow(id: Long, mediaType: MediaType): Boolean = getDeviceDataSuspend(
        { playerCC.isPlayingNow(id, mediaType) },
        { playerSTB.isPlayingNow(id, mediaType) }, false
    ).also { Send2TVLog.v { "Send2TV.isPlayingNow $it" } }

    /**
     * No log line here, unlike the other routed getters.
     */
    override val isReadyToCast: Boolean get() = getDeviceData({ playerCC.isReadyToCast }, { playerSTB.isReadyToCast }, false)

    override suspend fun isRequeringPin(): Boolean =
        getDeviceDataSuspend({ playerCC.isRequeringPin() }, { playerSTB.isRequeringPin() }, false).also { Send2TVLog.v { "Send2TV.isRequeringPin $it" } }

    override suspend fun isStopped(): Boolean = getDeviceDataSuspend({ playerCC.isStopped() }, { playerSTB.isStopped() }, false).also { Send2TVLog.v { "Send2TV.isStopped $it" } }

    override fun launchLive(scope: CoroutineScope, channelId: String, position: Long?) {
        Send2TVLog.d { "Send2TV.launchLive" }
        // The content lookup suspends, so the decision runs inside a coroutine in the caller's
        // scope, and this method returns before any command is sent.
        scope.launch {
            when (val playerDataState = getSend2TVContent()) {
                is None -> {
                    // With no current content on the device, the channel is always launched.
                    launchCommandLive(scope, channelId, position)
                }

                is Some -> {
                    val content = playerDataState.t
                    val currentId = content.pid.orNull().pidToId()
                    val requestedId = channelId.pidToId()
                    val time = content.currentPosition.getTime()
                    val nowTimeMiliseconds = send2TVConfig().nowTimeMiliseconds
                    // A launch is sent for a different channel, or for the same channel when the
                    // content's position is earlier than now. For example, with current and
                    // requested ids both 5 and now at 2000: a position of 1000 relaunches, while
                    // 3000 sends nothing.
                    if (requestedId != currentId || requestedId == currentId && time < nowTimeMiliseconds)
                        launchCommandLive(scope, channelId, position)
                }
            }
        }
    }

    override fun oldIsPlayingNow(id: Long, mediaType: MediaType): Boolean {
        Send2TVLog.v { "Send2TV.oldIsPlayingNow $mediaType!" }
        // Unlike isPlayingNow, this reads the cached shared flows synchronously. A missing state
        // counts as UNKNOWN.
        val state = _playerState.value.orNull() ?: PlayState.UNKNOWN
        val playerData = _playerContent.value
        var result = false
        when (playerData) {
            is None -> result = false
            is Some -> {
                val pid = playerData.t.pid.orNull()?.pidToId()
                Send2TVLog.v { "Send2TV.oldIsPlayingNow playState $state pidMediaType ${playerData.t.mediaType}" }
                // True only when the content's pid maps to the given id and the media type matches
                // as well.
                result = pid == id && playerData.t.mediaType == mediaType
            }
        }

        // Even a matching pid and media type yield false unless the cached state counts as active
        // playback.
        return state.isPlaybackActive() && result
    }

    override suspend fun pause() {
        Send2TVLog.v { "Send2TV.pause" }
        getDevice()?.type.launchCommandSuspend(
            { playerCC.pause() },
            { playerSTB.pause() },
            {
                Send2TVLog.d { "Not pause" }
            }
        )
    }

    override suspend fun play() {
        Send2TVLog.v { "Send2TV.play" }
        getDevice()?.type.launchCommandSuspend(
            { playerCC.play() },
            { playerSTB.play() },
            {
                Send2TVLog.d { "Not play" }
            }
        )
    }

    override fun resetTracks() {
        // Only the ChromeCast backend resets tracks. For an STB device the branch does nothing.
        getDeviceData({ playerCC.resetTracks() }, {}, Unit)
    }

    override suspend fun seek(position: Long) {
        Send2TVLog.v { "Send2TV.seek $position" }
        getDevice()?.type.launchCommandSuspend(
            { playerCC.seek(position) },
            { playerSTB.seek(position) },
            {
                Send2TVLog.d { "Not seek" }
            }
        )
    }

    override suspend fun sendSeekLive(timeStampInSeconds: Long) {
        Send2TVLog.v { "Send2TV.sendSeekLive $timeStampInSeconds" }
        getDevice()?.type.launchCommandSuspend(
            { playerCC.sendSeekLive(timeStampInSeconds) },
            { playerSTB.sendSeekLive(timeStampInSeconds) },
            {
                Send2TVLog.d { "Not sendSeekLive" }
            }
        )
    }

    override fun sendShowMiniguide() {
        getDevice()?.type.launchCommand(
            { playerCC.sendShowMiniguide() },
            { playerSTB.sendShowMiniguide() },
            {
                Send2TVLog.d { "Not sendShowMiniguide" }
            }
        )
    }

    override fun setPinRequested() {
        getDeviceData({ playerCC.setPinRequested() }, { playerSTB.setPinRequested() }, Unit)
            .also { Send2TVLog.v { "Send2TV.setPinRequested ${it.toString()}" } }
    }

    override suspend fun setSelectedAudio(audioKey: String) {
        Send2TVLog.v { "Send2TV.setSelectedAudio $audioKey" }
        // An empty key is ignored without reaching any backend.
        if (audioKey.isNotEmpty()) {
            getDevice()?.type.launchCommandSuspend(
                {
                    playerCC.setSelectedAudio(audioKey)
                },
                {
                    playerSTB.setSelectedAudio(audioKey)
                },
                {
                    Send2TVLog.d { "Not setSelectedAudio $audioKey" }
                }
            )
        }
    }

    override suspend fun setSelectedSubtitle(subtitleKey: String) {
        // Unlike setSelectedAudio, the key is forwarded even when empty.
        getDevice()?.type.launchCommandSuspend(
            {
                playerCC.setSelectedSubtitle(subtitleKey)
            },
            {
                playerSTB.setSelectedSubtitle(subtitleKey)
            },
            {
                Send2TVLog.d { "Not setSelectedSubtitle $subtitleKey" }
            }
        )
    }

    override suspend fun startOver(channelId: String) {
        Send2TVLog.v { "Send2TV.startOver $channelId" }
        getDevice()?.type.launchCommandSuspend(
            { playerCC.startOver(channelId) },
            { playerSTB.startOver(channelId) },
            {
                Send2TVLog.d { "Not startOver" }
            }
        )
    }

    override suspend fun stop() {
        Send2TVLog.v { "Send2TV.stop" }
        getDevice()?.type.launchCommandSuspend(
            { playerCC.stop() },
            { playerSTB.stop() },
            {
                Send2TVLog.d { "Not stop" }
            }
        )
    }

    override fun updateVolume(volume: Int, scope: CoroutineScope) {
        Send2TVLog.v { "Send2TV.updateVolume ${volume.toString()}" }
        // The mute/unmute event is dispatched on every call, including each level sent from the
        // volume observer. It is dispatched before routing, so it fires even with no device
        // paired.
        eventDispatcher.onClickMuteUnmuteButton()
        getDevice()?.type.launchCommand(
            { playerCC.updateVolume(volume, scope) },
            { playerSTB.updateVolume(volume, scope) },
            {
                Send2TVLog.d { "Not updateVolume $volume" }
            }
        )
    }

    override fun stop(scope: CoroutineScope) {
        // Fire-and-forget: returns at once, and the suspend stop runs in the given scope.
        scope.launch { stop() }
    }
}
