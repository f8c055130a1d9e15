/*
 * Routes playback commands and state queries for a send-to-TV session to one of two player
 * objects, chosen by the type of the currently paired device. At construction it subscribes to
 * pairing updates, which keep the paired device in a local Option, and it subscribes to the shared
 * volume subject just to log its values. Each command passes three lambdas to launchCommand on the
 * nullable device type: a ChromeCast branch, an STB branch and a branch that only logs a warning.
 * Each query goes through getDeviceData, which returns a fixed fallback when no device is paired
 * or its type is neither. The state streams are Koin-injected BehaviorSubjects that callers see
 * typed as plain Observables.
 */
package com.melvero.mca.go.send2tv.listeners.play

import android.annotation.SuppressLint
import arrow.core.Option
import com.melvero.mca.go.cast.model.MediaTrack
import com.melvero.mca.go.di.AppKoinHolder
import com.melvero.mca.go.player.common.utils.PlayerUtils
import com.melvero.mca.go.send2tv.LoggerSend2TV
import com.melvero.mca.go.send2tv.api.discover.RemoteType
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.playerState.PlayState
import com.melvero.mca.go.send2tv.launchCommand
import com.melvero.mca.go.send2tv.listeners.Send2TVPairing
import com.melvero.mca.go.send2tv.player.Send2TVPlayerContent
import com.melvero.mca.go.send2tv.view.error.LaunchPlayerError
import com.melvero.mca.go.send2tv.view.interfaces.PairingObserver
import com.melvero.mca.go.send2tv.view.interfaces.Send2TVVolume
import com.melvero.mca.gvpclient.model.type.MediaType
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.Job
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

/**
 * Implements the play, volume and pairing-observer contracts on one object, so a single instance
 * both tracks the paired device and forwards calls to the matching player.
 */
class Send2TVPlayImpl : LoggerSend2TV, Send2TVPlay, PairingObserver, Send2TVVolume, KoinComponent {
    private val TAG = Send2TVPlayImpl::class.java.simpleName

    override val send2TVPairing: Send2TVPairing by inject()
    override val disposables: CompositeDisposable by inject()

    /**
     * Starts empty. Until the pairing observer delivers a device, every query returns its fallback
     * value and getDeviceName returns an empty string.
     */
    private var device: Option<Send2TVDevice> = Option.empty<Send2TVDevice>()
    /**
     * Internal rather than private, so code in the same module can read or push the shared play
     * state through this same injected subject.
     */
    internal val behaviorPlayerState: BehaviorSubject<Option<PlayState>> by inject(AppKoinHolder.DEVICE_PLAY_STATE)
    private val behaviorPlayerContent: BehaviorSubject<Option<Send2TVPlayerContent>> by inject(AppKoinHolder.PLAYER_CONTENT)
    private val behaviorPlayerVolume: BehaviorSubject<Option<Int>> by inject(AppKoinHolder.PLAYER_VOLUME)
    private val behaviorPlayerPosition: BehaviorSubject<Option<Long>> by inject(AppKoinHolder.PLAYER_POSITION)
    private val behaviorVolume: BehaviorSubject<Int> by inject(AppKoinHolder.VOLUME_STATE)

    /**
     * Both players are built eagerly whatever device is paired. Each call below uses only one of
     * them, picked by device type at the moment of the call.
     */
    internal val playerCC: Send2TVCustomPlayer = Send2TVPlayImplChromeCast()
    internal val playerSTB: Send2TVCustomPlayer = Send2TVPlayImplSTB()

    /**
     * Runs after the property initializers. The injected subjects are resolved lazily by inject,
     * so they are first looked up here, when the observers subscribe.
     */
    init {
        startObserveDevice()
        startObserveVolumeState()
    }

    /**
     * Returns the same BehaviorSubject instance typed as Observable. New subscribers get the
     * latest volume at once, then later changes.
     */
    override fun getVolumeState() = behaviorVolume as Observable<Int>

    override fun getPlayerState() = behaviorPlayerState as Observable<Option<PlayState>>

    override fun getPlayerContent() = behaviorPlayerContent as Observable<Option<Send2TVPlayerContent>>

    override fun getPlayerVolume() = behaviorPlayerVolume as Observable<Option<Int>>

    override fun getPlayerPosition() = behaviorPlayerPosition as Observable<Option<Long>>

    /**
     * The device type is read afresh on every call, so a command issued after re-pairing goes to
     * the player for the new device type.
     */
    override fun pause(job: Job) {
        log("[$TAG.pause]")
        getDevice()?.type.launchCommand(
            { playerCC.pause(job) },
            { playerSTB.pause(job) },
            { logWarning("[$TAG.pause] nor CC neither STB") }
        )
    }

    override fun play(job: Job) {
        log("[$TAG.play]")
        getDevice()?.type.launchCommand(
            { playerCC.play(job) },
            { playerSTB.play(job) },
            { logWarning("[$TAG.play] nor CC neither STB") }
        )
    }

    override fun stop(job: Job) {
        log("[$TAG.stop]")
        getDevice()?.type.launchCommand(
            { playerCC.stop(job) },
            { playerSTB.stop(job) },
            { logWarning("[$TAG.stop] nor CC neither STB") }
        )
    }

    override fun seek(job: Job, position: Long) {
        log("[$TAG.seek] $position")
        getDevice()?.type.launchCommand(
            { playerCC.seek(job, position) },
            { playerSTB.seek(job, position) },
            { logWarning("[$TAG.seek] nor CC neither STB") }
        )
    }

    /**
     * Has its own command on both players, separate from seek, so live-stream seeking can be
     * handled differently from an ordinary position seek.
     */
    override fun sendSeekLive(job: Job, position: Long) {
        log("[$TAG.sendSeekLive] $position")
        getDevice()?.type.launchCommand(
            { playerCC.sendSeekLive(job, position) },
            { playerSTB.sendSeekLive(job, position) },
            { logWarning("[$TAG.sendSeekLive] nor CC neither STB") }
        )
    }

    override fun startOver(job: Job, assetId: String) {
        log("[$TAG.startOver] $assetId")
        getDevice()?.type.launchCommand(
            { playerCC.startOver(job, assetId) },
            { playerSTB.startOver(job, assetId) },
            { logWarning("[$TAG.startOver] nor CC neither STB") }
        )
    }

    override fun launchLive(job: Job, channelId: String) {
        log("[$TAG.backToLive]")
        getDevice()?.type.launchCommand(
            { playerCC.launchLive(job, channelId) },
            { playerSTB.launchLive(job, channelId) },
            { logWarning("[$TAG.launchLive] nor CC neither STB") }
        )
    }

    override fun setSelectedAudio(job: Job, audioKey: String) {
        log("[$TAG.setSelectedAudio] $audioKey")
        // An empty audio key is not forwarded to any player and only logged. Subtitle keys below
        // have no such check, so an empty subtitle key is still forwarded.
        if (audioKey.isNotEmpty()) {
            getDevice()?.type.launchCommand(
                { playerCC.setSelectedAudio(job, audioKey) },
                { playerSTB.setSelectedAudio(job, audioKey) },
                { logWarning("[$TAG.setSelectedAudio] nor CC neither STB $audioKey") }
            )
        } else {
            log("[$TAG.setSelectedAudio] setSelectedAudio not update without a key")
        }
    }

    override fun updateVolume(volume: Int, job: Job) {
        log("[$TAG.updateVolume] $volume")
        // Runs before the device type is checked, so the volume-update hook fires even when no
        // device is paired and the command itself only logs a warning.
        PlayerUtils.onVolumeUpdate()
        getDevice()?.type.launchCommand(
            { playerCC.updateVolume(volume, job) },
            { playerSTB.updateVolume(volume, job) },
            { logWarning("[$TAG.updateVolume] nor CC neither STB $volume") }
        )
    }

    override fun setSelectedSubtitle(job: Job, subtitleKey: String) {
        log("[$TAG.updateSubtitle]  $subtitleKey")
        getDevice()?.type.launchCommand(
            { playerCC.setSelectedSubtitle(job, subtitleKey) },
            { playerSTB.setSelectedSubtitle(job, subtitleKey) },
            { logWarning("[$TAG.setSelectedSubtitle] nor CC neither STB $subtitleKey") }
        )
    }

    /**
     * Defaults to false, so with no paired device the caller treats casting as not ready.
     */
    override fun isReadyToCast(): Boolean {
        val readyToCast = getDeviceData(
            { playerCC.isReadyToCast() },
            { playerSTB.isReadyToCast() }, false
        )
        log("[$TAG.isReadyToCast] $readyToCast")
        return readyToCast
    }

    /**
     * Falls back to an empty string when no device is paired, not to a type name.
     */
    override fun getDeviceType(): String {
        val deviceType = getDeviceData(
            { playerCC.getDeviceType() },
            { playerSTB.getDeviceType() }, ""
        )
        log("[$TAG.getDeviceType] $deviceType")
        return deviceType
    }

    override fun isPaused(): Boolean {
        val paused = getDeviceData(
            { playerCC.isPaused() },
            { playerSTB.isPaused() }, false
        )
        log("[$TAG.isPaused] $paused")
        return paused
    }

    override fun isPlaying(): Boolean {
        val playing = getDeviceData(
            { playerCC.isPlaying() },
            { playerSTB.isPlaying() }, false
        )
        log("[$TAG.isPlaying] $playing")
        return playing
    }

    /**
     * The id and media type are passed unchanged to the chosen player, which decides whether that
     * item is the one playing. With no device the answer is false.
     */
    override fun isPlayingNow(id: Long, mediaType: MediaType): Boolean {
        val playingNow = getDeviceData(
            { playerCC.isPlayingNow(id, mediaType) },
            { playerSTB.isPlayingNow(id, mediaType) }, false
        )
        log("[$TAG.isPlayingNow] $playingNow")
        return playingNow
    }

    override fun isPlaybackActive(): Boolean {
        val playbackActive = getDeviceData(
            { playerCC.isPlaybackActive() },
            { playerSTB.isPlaybackActive() }, false
        )
        log("[$TAG.isPlaybackActive] $playbackActive")
        return playbackActive
    }

    override fun isMuted(): Boolean {
        val muted = getDeviceData(
            { playerCC.isMuted() },
            { playerSTB.isMuted() }, false
        )
        log("[$TAG.isMuted] $muted")
        return muted
    }

    /**
     * Returns 0L when no device is paired. A caller working out progress from position and this
     * duration has to handle a zero value.
     */
    override fun getMediaDuration(): Long {
        val duration = getDeviceData(
            { playerCC.getMediaDuration() },
            { playerSTB.getMediaDuration() }, 0L
        )
        log("[$TAG.getMediaDuration] $duration")
        return duration
    }

    /**
     * Falls back to an empty Option, so callers can tell that there is no content apart from
     * content that has no fields set.
     */
    override fun getSend2TVContent(): Option<Send2TVPlayerContent> {
        val content = getDeviceData(
            { playerCC.getSend2TVContent() },
            { playerSTB.getSend2TVContent() }, Option.empty()
        )
        log("[$TAG.getRemoteMediaInformation]")
        return content
    }

    override fun getDeviceName(): String {
        // Read from the device itself rather than from a player, so it works for any paired type.
        // A device with a null name also gives an empty string.
        val name = getDevice()?.name ?: ""
        log("[$TAG.getDeviceName] $name")
        return name
    }

    /**
     * Falls back to an empty list when no device is paired or the type matches neither player.
     */
    override fun getAudios(): List<MediaTrack> {
        log("[$TAG.getAudios] nor CC neither STB")
        val audios = getDeviceData(
            { playerCC.getAudios() },
            { playerSTB.getAudios() },
            emptyList()
        )
        log("[$TAG.getAudios] $audios")
        return audios
    }

    override fun getAudioSelected(): String {
        val audioSelected = getDeviceData(
            { playerCC.getAudioSelected() },
            { playerSTB.getAudioSelected() },
            ""
        )
        log("[$TAG.getAudioSelected] $audioSelected")
        return audioSelected
    }

    override fun getSubtitles(): List<MediaTrack> {
        log("[$TAG.getSubtitles nor CC neither STB")
        val subtitles = getDeviceData(
            { playerCC.getSubtitles() },
            { playerSTB.getSubtitles() },
            emptyList()
        )
        log("[$TAG.getSubtitles] $subtitles")
        return subtitles
    }

    override fun getSubtitleSelected(): String {
        val subtitleSelected = getDeviceData(
            { playerCC.getSubtitleSelected() },
            { playerSTB.getSubtitleSelected() },
            ""
        )
        log("[$TAG.getSubtitleSelected] $subtitleSelected")
        return subtitleSelected
    }

    /**
     * onError is handed to the selected player. When neither branch applies, the fallback lambda
     * only logs, so onError is not called from here.
     */
    override fun launchPlayer(job: Job, onError: (LaunchPlayerError) -> Unit) {
        getDevice()?.type.launchCommand(
            { playerCC.launchPlayer(job, onError) },
            { playerSTB.launchPlayer(job, onError) },
            { logWarning("[$TAG.launchPlayer] nor CC neither STB") }
        )
    }

    override fun sendShowMiniguide() {
        getDevice()?.type.launchCommand(
            { playerCC.sendShowMiniguide() },
            { playerSTB.sendShowMiniguide() },
            { logWarning("[$TAG.sendShowMiniguide] nor CC neither STB") }
        )
    }

    /**
     * Each emission from the pairing observer replaces the stored device, including with an empty
     * Option. Later commands and queries pick up the change on their next call.
     */
    private fun startObserveDevice() = observePairingDevice { device = it }

    /**
     * The Disposable returned by subscribeBy is not stored or added to disposables, and the lint
     * suppression covers that. Values are logged on the IO scheduler, and errors are logged
     * instead of being thrown.
     */
    @SuppressLint("CheckResult")
    private fun startObserveVolumeState() {
        getVolumeState()
            .observeOn(get<Scheduler>(AppKoinHolder.NAMED_SCHEDULER_IO))
            .subscribeBy(
                onError = { log(it) },
                onNext = { log("[$TAG.startObserveVolumeState] $it") }
            )
    }

    /**
     * orNull turns an empty Option into null. That null then flows into the safe calls on type and
     * name in the callers.
     */
    private fun getDevice(): Send2TVDevice? {
        val device = device.orNull()
        log("[getDevice] $device")
        return device
    }

    // Reads the value from the player matching the paired device type; nullValue when there is no such player.
    private fun <T> getDeviceData(ifChromeCast: () -> T, ifSTB: () -> T, nullValue: T): T =
        when (getDevice()?.type) {
            RemoteType.CHROMECAST -> ifChromeCast()
            RemoteType.STB -> ifSTB()
            else -> nullValue
        }

}
