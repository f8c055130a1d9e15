/*
 * Mirrors a remote player's state into local fields and shared subjects, and forwards playback
 * commands to that player. On construction, four Rx subscriptions on the IO scheduler read state,
 * content, volume and position from the injected Send2TV's playerState stream. Each state, content
 * or volume value goes through a setter that stores it and fires PlayerPosition events when it
 * changes, and is then pushed to a BehaviorSubject injected by qualifier; position is forwarded
 * without being stored. Commands launch a coroutine in the caller's scope that calls the Send2TV
 * player, and the getters answer from the cached fields, so they reflect the last value each
 * stream delivered.
 */
package com.melvero.mca.go.send2tv.listeners.play

import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.Try
import arrow.core.getOrElse
import arrow.core.identity
import arrow.core.toOption

import com.melvero.mca.go.cast.model.MediaTrack
import com.melvero.mca.go.di.AppContainer
import com.melvero.mca.go.di.AppKoinHolder
import com.melvero.mca.go.player.cast.events.PlayerPosition
import com.melvero.mca.go.send2tv.LoggerSend2TV
import com.melvero.mca.go.send2tv.api.Send2TV
import com.melvero.mca.go.send2tv.api.player.Send2TVPlayer
import com.melvero.mca.go.send2tv.api.playerState.PlayState
import com.melvero.mca.go.send2tv.api.playerState.Send2TVContent
import com.melvero.mca.go.send2tv.api.playerState.isLoading
import com.melvero.mca.go.send2tv.api.playerState.isPaused
import com.melvero.mca.go.send2tv.api.playerState.isPlaying
import com.melvero.mca.go.send2tv.listeners.Send2TVPairing
import com.melvero.mca.go.send2tv.player.Send2TVPlayerContent
import com.melvero.mca.go.send2tv.player.isNone
import com.melvero.mca.go.send2tv.player.toSend2TVPlayerContent
import com.melvero.mca.go.send2tv.view.isAtv
import com.melvero.mca.go.send2tv.view.isLive
import com.melvero.mca.go.send2tv.view.isVoD
import com.melvero.mca.go.send2tv.view.toCastConfigurationItem
import com.melvero.mca.go.send2tv.view.toCastConfigurationItemWithVoidItem
import com.melvero.mca.go.send2tv.view.error.LaunchPlayerError
import com.melvero.mca.go.send2tv.utils.onFailure
import com.melvero.mca.gvpclient.utils.GvpIdParser
import com.melvero.mca.gvpclient.model.type.MediaType

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.context.GlobalContext
import org.koin.core.component.get
import org.koin.core.component.inject

class Send2TVPlayImplSTB : LoggerSend2TV, Send2TVCustomPlayer, KoinComponent {

    companion object {
        private val TAG = Send2TVPlayImplSTB::class.java.simpleName
    }

    /**
     * Each subject is resolved lazily by its qualifier and receives every value from the matching
     * stream, including empty Options.
     */
    private val behaviorPlayerState: BehaviorSubject<Option<PlayState>> by inject(AppContainer.behaviorStateQualifier)
    private val behaviorPlayerContent: BehaviorSubject<Option<Send2TVPlayerContent>> by inject(AppContainer.behaviorContentQualifier)
    private val behaviorPlayerVolume: BehaviorSubject<Option<Int>> by inject(AppContainer.behaviorVolumeQualifier)
    private val behaviorPlayerPosition: BehaviorSubject<Option<Long>> by inject(AppContainer.behaviorPositionQualifier)
    private val send2TVPairing: Send2TVPairing by inject()

    /**
     * Stays empty until the first state event; isPaused and isPlaying return false while it is
     * empty.
     */
    private var currentState: Option<PlayState> = Option.empty()
    private var subtitles: Option<List<MediaTrack>> = Option.empty()
    private var audios: Option<List<MediaTrack>> = Option.empty()
    private var currentContent: Option<Send2TVPlayerContent> = Option.empty()
    private var currentVolume: Option<Int> = Option.empty()
    /**
     * A Try: when it holds a failure, each stream falls back to one default value and each command
     * only logs the failure. Because `by inject` is lazy, it is first resolved inside the init
     * block's subscriptions.
     */
    private val send2TV: Try<Send2TV> by inject(AppKoinHolder.send2TVQualifier)

    /**
     * Subscribing in init means the streams start as soon as the object is built; the call order
     * here only sets the order in which the subscriptions are made.
     */
    init {
        observeGetSend2TVPlayerState()
        observeGetSend2TVPlayerContent()
        observeGetSend2TVPlayerVolume()
        observeGetSend2TVPlayerPosition()
    }

    /**
     * Only a changed value is stored and dispatched: loading, playing and paused fire their
     * PlayerPosition events, any other state only logs, and an empty value updates the field
     * without firing anything.
     */
    private fun setCurrentState(value: Option<PlayState>) {
        if (currentState != value) {
            currentState = value
            log("[${Send2TVPlayImplSTB.TAG}.currentState] is $value")
            value.orNull()?.let { state ->
                when {
                    state.isLoading() -> PlayerPosition.onCastLoading()
                    state.isPlaying() -> PlayerPosition.onCastPlaying()
                    state.isPaused() -> PlayerPosition.onCastPaused()
                    else -> log("[${Send2TVPlayImplSTB.TAG}.currentState] is $state. Doing nothing")
                }
            }
        }
    }

    /**
     * The field is assigned before the change event fires, so a listener that calls getSubtitles
     * inside the callback reads the new list.
     */
    private fun setSubtitles(value: Option<List<MediaTrack>>) {
        if (value != subtitles) {
            subtitles = value
            PlayerPosition.onSubtitlesChanged()
        }
    }

    /**
     * The field is assigned before the change event fires, so getAudios inside the callback
     * returns the new list.
     */
    private fun setAudios(value: Option<List<MediaTrack>>) {
        if (value != audios) {
            audios = value
            PlayerPosition.onAudiosChanged()
        }
    }

    /**
     * The field is always overwritten and logged, even when the new value equals the old one; only
     * the track and event work below depends on a change of content id.
     */
    private fun setCurrentContent(value: Option<Send2TVPlayerContent>) {
        val oldCurrentContent = currentContent
        currentContent = value
        log("[currentContent] old field $oldCurrentContent")
        log("[currentContent] new field $currentContent")
        log("[currentContent] new value $value")
        // Tracks are only refreshed when the content id changes
        if (value.map { it.content } != oldCurrentContent.map { it.content }) {
            setSubtitles(value.map { it.subtitleList.toCastConfigurationItemWithVoidItem() })
            setAudios(value.map { it.audioList.toCastConfigurationItem() })
            // onContentChanged fires only when one defined content replaces another. For example,
            // empty then content A refreshes the tracks without it, A then B calls it, and B then
            // empty skips it.
            if (oldCurrentContent.isDefined() && value.isDefined()) {
                updateContent(value)
            }
            log("[currentContent] CastEventDispatcher.onCastPlaying")
            // Fires on every content id change, including when the content becomes empty.
            PlayerPosition.onCastPlaying()
        }
    }

    /**
     * A missing content mode is treated as NONE and returns before any event. Otherwise the
     * content id, or an empty string when it has none, is parsed into the pid passed with the
     * mode's name.
     */
    private fun updateContent(send2TVContent: Option<Send2TVPlayerContent>) {
        val newType = send2TVContent.flatMap { it.contentMode }.getOrElse { Send2TVPlayerContent.ContentMode.NONE }
        if (newType.isNone()) {
            log("[${Send2TVPlayImplSTB.TAG}.updateContent] it´s not a type")
            return
        }
        val pid = GvpIdParser.parseId(send2TVContent.flatMap { it.content }.getOrElse { "" })
        PlayerPosition.onContentChanged(newType.name, pid)
    }

    private fun setCurrentVolume(value: Option<Int>) {
        val oldVolume = currentVolume
        currentVolume = value
        // The first volume ever received (no earlier volume) never fires onMuteChanged.
        // After that, any change fires it, not only a mute toggle: 30 then 40 fires, and 30 then
        // 30 does not. isMuted reads the new volume.
        if (oldVolume.nonEmpty() && oldVolume != value) {
            PlayerPosition.onMuteChanged(isMuted())
        }
    }

    /**
     * Each command returns at once, and the action runs later in a coroutine in the given scope.
     * If Send2TV has no player, getPlayer throws inside that coroutine, so the exception goes to
     * the scope's handling, not to the caller.
     */
    override fun pause(scope: CoroutineScope) {
        launchSend2TV(scope) { it.pause() }
    }

    override fun play(scope: CoroutineScope) {
        launchSend2TV(scope) { it.play() }
    }

    override fun stop(scope: CoroutineScope) {
        launchSend2TV(scope) { it.stop() }
    }

    override fun seek(scope: CoroutineScope, milliseconds: Long) {
        launchSend2TV(scope) { it.seek(milliseconds) }
    }

    override fun sendSeekLive(scope: CoroutineScope, value : Long) {
        launchSend2TV(scope) { it.seekLive(value) }
    }

    override fun startOver(scope: CoroutineScope, value : String) {
        launchSend2TV(scope) { it.startOver(value) }
    }

    override fun launchLive(scope: CoroutineScope, value : String) {
        launchSend2TV(scope) { it.launchLive(value) }
    }

    override fun setSelectedAudio(scope: CoroutineScope, id: String) {
        launchSend2TV(scope) { it.setAudio(id) }
    }

    /**
     * The presenter argument is passed unchanged to setVolume as the volume.
     */
    override fun updateVolume(presenter: Int, scope: CoroutineScope) {
        launchSend2TV(scope) { it.setVolume(presenter) }
    }

    override fun setSelectedSubtitle(scope: CoroutineScope, id: String) {
        launchSend2TV(scope) { it.setSubtitle(id) }
    }

    /**
     * Depends only on the pairing connection, not on any cached player state.
     */
    override fun isReadyToCast(): Boolean {
        return send2TVPairing.isConnected()
    }

    /**
     * Returns an empty string when there is no content or the content has no device type.
     */
    override fun getDeviceType(): String {
        return currentContent.orNull()
                ?.deviceType
                ?.orNull()
                .orEmpty()
                .also {
                    log("[${Send2TVPlayImplSTB.TAG}.getDeviceType] $it")
                }
    }

    override fun isPaused() = currentState.orNull() == PlayState.PAUSED

    override fun isPlaying() = currentState.orNull() == PlayState.PLAYING

    /**
     * Only the parsed content id is compared with programId; mediaType does not affect the result.
     * For example, a content id that parses to 42 with programId 42 returns true.
     */
    override fun isPlayingNow(programId: Long, mediaType: MediaType): Boolean {
        val content = currentContent.orNull().also {
            log("[${Send2TVPlayImplSTB.TAG}.isPlayingNow] Content is $it")
        }
        val contentId = content?.content?.orNull()
        val contentIdNumber = GvpIdParser.parseId(contentId).also {
            log("[${Send2TVPlayImplSTB.TAG}.isPlayingNow] $programId == $it")
        }
        return contentIdNumber == programId
    }

    /**
     * A missing volume counts as 0, so the player reads as muted until a volume arrives. For
     * example, 30 gives false, and 0 or any negative value gives true.
     */
    override fun isMuted() = currentVolume.getOrElse { 0 } <= 0

    /**
     * Returns -1 when there is no content or the content has no duration.
     */
    override fun getMediaDuration() = currentContent.orNull()?.duration?.orNull() ?: -1L

    override fun getSend2TVContent() = currentContent

    override fun getDeviceName(): String {
        TODO("not implemented")
    }

    /**
     * Returns an empty list until content with an audio list has been received.
     */
    override fun getAudios(): List<MediaTrack> {
        val audios = this.audios.getOrElse { emptyList() }
        log("[${Send2TVPlayImplSTB.TAG}.getAudios] ${audios.size}")
        return audios
    }

    /**
     * Returns an empty string both when there is no content and when the content has no current
     * audio.
     */
    override fun getAudioSelected(): String {
        return currentContent.orNull()
                ?.currentAudio
                ?.getOrElse { "" }
                .orEmpty()
                .also {
                    log("[${Send2TVPlayImplSTB.TAG}.getAudioSelected] $it")
                }
    }

    override fun getSubtitles(): List<MediaTrack> {
        val subtitles = this.subtitles.getOrElse { emptyList() }
        log("[${Send2TVPlayImplSTB.TAG}.getSubtitles] ${subtitles.size}")
        return subtitles
    }

    /**
     * Falls back to "zxx" both when there is no content and when the content has no current
     * subtitle.
     */
    override fun getSubtitleSelected(): String {
        return (currentContent.orNull()
                ?.currentSubtitle
                ?.getOrElse { "zxx" }
                ?: "zxx")
                .also {
                    log("[${Send2TVPlayImplSTB.TAG}.getSubtitleSelected] $it")
                }
    }

    /**
     * With no content, the method only logs and the error callback is not called. VoD is checked
     * first, live and ATV share the live path, and any other mode is only logged. The pid is
     * computed for every mode but is used only for VoD.
     */
    override fun launchPlayer(scope: CoroutineScope, function: (LaunchPlayerError) -> Unit) {
        when(val content = currentContent) {
            is None -> {
                log(" ${Send2TVPlayImplSTB.TAG} No Current Content")
            }
            is Some -> {
                val currentContent = content.t
                val contentId = currentContent.content.getOrElse { "" }
                val pid = GvpIdParser.parseId(contentId)
                when {
                    currentContent.isVoD() -> launchPlayerVoD(currentContent, scope, function, pid)
                    currentContent.isLive() || currentContent.isAtv() -> launchPlayerLive(scope, function, currentContent)
                    else -> currentContent.logNoPlayer()
                }
            }
        }
    }

    private fun launchPlayerLive(
        scope: CoroutineScope,
        function: (LaunchPlayerError) -> Unit,
        content: Send2TVPlayerContent
    ) {
        // If the Send2TV Try is a failure, the callback receives a LaunchPlayerError built from
        // that throwable; otherwise playLive runs on the player.
        scope.launch {
            send2TV.map { it.getPlayer() }
                    .fold({ function(LaunchPlayerError(it)) }) { it.playLive(content) }
        }
    }

    private fun launchPlayerVoD(
        currentContent: Send2TVPlayerContent,
        scope: CoroutineScope,
        function: (LaunchPlayerError) -> Unit,
        pid: Long
    ) {
        // Same failure handling as the live path, but the parsed pid is passed along to playVoD.
        scope.launch {
            send2TV.map { it.getPlayer() }
                    .fold({ function(LaunchPlayerError(it)) }) { it.playVoD(currentContent, pid) }
        }
    }

    private fun Send2TVPlayerContent.logNoPlayer() {
        log("[${Send2TVPlayImplSTB.TAG}] The content $contentMode can't not be player")
    }

    /**
     * The map yields a Try holding the launched Job. Only the failure case is acted on, by logging
     * it, and the player is fetched inside the coroutine, not here.
     */
    private fun launchSend2TV(scope: CoroutineScope, action: suspend (Send2TVPlayer) -> Unit) {
        val player = send2TV.map { send2TV ->
            scope.launch {
                action(send2TV.getPlayer())
            }
        }

        player.onFailure { log(it) }
    }

    /**
     * Throws IllegalStateException when player() yields no value; otherwise it returns the player
     * unchanged.
     */
    private fun Send2TV.getPlayer(): Send2TVPlayer =
        player().fold({ throw IllegalStateException("There is no valid player") }, ::identity)

    /**
     * When Send2TV is a failure, the stream emits a single STOPPED and completes, so currentState
     * becomes STOPPED and that value is published.
     */
    private fun getSend2TVPlayerState(): Observable<Option<PlayState>> {
        return send2TV.flatMap {
            it.playerState()
                    .map {
                        it.state
                    }
        }
                .fold(
                        {
                            log(it)
                            Observable.just(PlayState.STOPPED.toOption())
                        }
                ) {
                    it
                }
    }

    /**
     * On failure, the stream emits one empty content, which clears the current content on the
     * first event.
     */
    private fun getSend2TVPlayerContent(): Observable<Option<Send2TVContent>> {
        return send2TV.flatMap {
            it.playerState()
                    .map {
                        it.content
                    }
        }
                .fold(
                        {
                            log(it)
                            Observable.just(Option.empty<Send2TVContent>())
                        }
                ) {
                    it
                }
    }

    /**
     * On failure, the stream emits a single 0. As the first volume, it fires no onMuteChanged, and
     * isMuted then returns true.
     */
    private fun getSend2TVPlayerVolume(): Observable<Int> {
        return send2TV.flatMap {
            it.playerState()
                    .map {
                        it.audioVolume
                    }
        }
                .fold(
                        {
                            log(it)
                            Observable.just(0)
                        }
                ) {
                    it
                }
    }

    /**
     * On failure, the stream emits a single 0L position.
     */
    private fun getSend2TVPlayerPosition(): Observable<Long> {
        return send2TV.flatMap {
            it.playerState()
                    .map {
                        it.position
                    }
        }
                .fold(
                        {
                            log(it)
                            Observable.just(0L)
                        }
                ) {
                    it
                }
    }

    /**
     * The setter runs first, so PlayerPosition events fire before the subject gets the cached
     * state. The subject is sent the value even when the setter saw no change.
     */
    private fun observeGetSend2TVPlayerState() = getSend2TVPlayerState()
            .subscribeOn(get<Scheduler>(AppContainer.NAMED_SCHEDULER_IO))
            .subscribeBy(
                    onNext = {
                        log("[${Send2TVPlayImplSTB.TAG}.getSend2TVPlayerState.onNext] $it")
                        setCurrentState(it)
                        currentState.sendState()
                    },
                    onError = {
                        log("[${Send2TVPlayImplSTB.TAG}.getSend2TVPlayerState.onError] $it")
                    }
            )

    /**
     * Each content is converted with toSend2TVPlayerContent before it is stored, so the subject
     * receives the converted form that currentContent holds.
     */
    private fun observeGetSend2TVPlayerContent() = getSend2TVPlayerContent()
            .subscribeOn(get<Scheduler>(AppContainer.NAMED_SCHEDULER_IO))
            .subscribeBy(
                    onNext = {
                        log("[${Send2TVPlayImplSTB.TAG}.getSend2TVPlayerContent.onNext] $it")
                        setCurrentContent(it.map {
                            it.toSend2TVPlayerContent()
                        })
                        currentContent.sendContent()
                    },
                    onError = {
                        log("[${Send2TVPlayImplSTB.TAG}.getSend2TVPlayerContent.onError] $it")
                    }
            )

    /**
     * The volume is wrapped in an Option, so after the first event currentVolume is never empty.
     */
    private fun observeGetSend2TVPlayerVolume() = getSend2TVPlayerVolume()
            .subscribeOn(get<Scheduler>(AppContainer.NAMED_SCHEDULER_IO))
            .subscribeBy(
                    onNext = {
                        log("[${Send2TVPlayImplSTB.TAG}.getSend2TVPlayerVolume.onNext] $it")
                        setCurrentVolume(it.toOption())
                        currentVolume.sendVolume()
                    },
                    onError = {
                        log("[${Send2TVPlayImplSTB.TAG}.getSend2TVPlayerVolume.onError] $it")
                    }
            )

    /**
     * Position is not cached; each value goes straight to the position subject.
     */
    private fun observeGetSend2TVPlayerPosition() = getSend2TVPlayerPosition()
            .subscribeOn(get<Scheduler>(AppContainer.NAMED_SCHEDULER_IO))
            .subscribeBy(
                    onNext = {
                        log("[${Send2TVPlayImplSTB.TAG}.getSend2TVPlayerPosition.onNext] $it")
                        it.toOption().sendPosition()
                    },
                    onError = {
                        log("[${Send2TVPlayImplSTB.TAG}.getSend2TVPlayerPosition.onError] $it")
                    }
            )

    /**
     * The send functions publish whatever they are given without comparing it to the previous
     * value, so repeated equal values reach subscribers again.
     */
    private fun Option<PlayState>.sendState() {
        log("[sendState] $this")
        behaviorPlayerState.onNext(this)
    }

    private fun Option<Send2TVPlayerContent>.sendContent() {
        log("[sendContent] $this")
        behaviorPlayerContent.onNext(this)
    }

    private fun Option<Int>.sendVolume() {
        log("[sendVolume] $this")
        behaviorPlayerVolume.onNext(this)
    }

    private fun Option<Long>.sendPosition() {
        log("[sendPosition] $this")
        behaviorPlayerPosition.onNext(this)
    }

    /**
     * Uses the global Koin context, so every injection in this class resolves from the
     * application-wide container.
     */
    override fun getKoin(): Koin = GlobalContext.get()

    /**
     * Returns true whatever the current state is.
     */
    override fun isPlaybackActive(): Boolean {
        return true
    }

    override fun sendShowMiniguide() {
    }

}
