/*
 * Adapts a Cast-based remote player to the Send2TVCustomPlayer interface. Control calls such as
 * pause, seek and track selection go straight to CastManager, and query methods read CastManager
 * or the media listener and log what they return. On construction it initializes CastManager and
 * subscribes to cast sessions, so the media listener is attached to each session's remote media
 * client. It also subscribes to the listener's player state and pushes each change into two shared
 * BehaviorSubjects, content first and then state. launchPlayer turns the media currently being
 * cast into a local player launch, after a remote-control permission check.
 */
package com.melvero.mca.go.send2tv.listeners.play

import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.getOrElse
import arrow.core.toOption

import com.melvero.mca.go.R
import com.google.android.gms.cast.MediaStatus
import com.melvero.mca.go.cast.CastManager
import com.melvero.mca.go.cast.model.MediaTrack
import com.melvero.mca.go.di.AppKoinHolder
import com.melvero.mca.go.send2tv.LoggerSend2TV
import com.melvero.mca.go.send2tv.api.playerState.PlayState
import com.melvero.mca.go.send2tv.api.playerState.Send2TVContent
import com.melvero.mca.go.send2tv.api.playerState.isStopped
import com.melvero.mca.go.send2tv.listeners.Send2TVCastRemoteMediaClientListener
import com.melvero.mca.go.send2tv.player.Send2TVPlayerContent
import com.melvero.mca.go.send2tv.player.toSend2TVContentMode
import com.melvero.mca.go.send2tv.usecases.GetContentByIDUseCase
import com.melvero.mca.go.send2tv.usecases.canControlRemoteContent.CanControlRemoteLiveContentUseCase
import com.melvero.mca.go.send2tv.usecases.canControlRemoteContent.CanControlRemoteVoDContentUseCase
import com.melvero.mca.go.send2tv.utils.PlayLiveLauncher
import com.melvero.mca.go.send2tv.utils.PlayVoDLauncher
import com.melvero.mca.go.send2tv.utils.isAtv
import com.melvero.mca.go.send2tv.utils.isLive
import com.melvero.mca.go.send2tv.utils.mediaType
import com.melvero.mca.go.send2tv.utils.movieType
import com.melvero.mca.go.send2tv.utils.toSend2TVPlayerContent
import com.melvero.mca.go.send2tv.utils.toSend2TVPlayerContentNotNull
import com.melvero.mca.go.send2tv.view.error.LaunchPlayerError
import com.melvero.mca.gvpclient.model.type.MediaType

import io.reactivex.Scheduler
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

class Send2TVPlayImplChromeCast : LoggerSend2TV, Send2TVCustomPlayer, KoinComponent {
    val TAG = javaClass.simpleName

    /**
     * Shared state subject obtained by qualifier; it is written in checkCastPlayerState and read
     * in getSend2TVContent, where an empty Option counts as stopped.
     */
    private val behaviorPlayerState by inject<BehaviorSubject<Option<PlayState>>>(AppKoinHolder.qualifierBehaviorPlayerState())
    private val behaviorPlayerContent by inject<BehaviorSubject<Option<Send2TVPlayerContent>>>(AppKoinHolder.qualifierBehaviorPlayerContent())
    private val castManager by inject<CastManager>()

    // Internal - Send2TVPlay
    internal val castMediaListener: Send2TVCastRemoteMediaClientListener by inject<Send2TVCastRemoteMediaClientListener>()

    /**
     * CastManager is initialized before the two subscriptions are created, so the session stream
     * is read from an initialized manager.
     */
    init {
        with(castManager) {
            initialize()
        }
        observeCastSession()
        observeCastMediaListenerPlayerState()
    }

    // Custom player
    override fun pause(scope: CoroutineScope) {
        castManager.pause()
    }

    override fun play(scope: CoroutineScope) {
        castManager.play()
    }

    override fun stop(scope: CoroutineScope) {
        castManager.stop()
    }

    override fun seek(scope: CoroutineScope, position: Long) {
        castManager.seek(position)
    }

    override fun sendSeekLive(scope: CoroutineScope, position: Long) {
        castManager.seekLive(position)
    }

    override fun startOver(scope: CoroutineScope, id: String) {
        castManager.startOver()
    }

    override fun launchLive(scope: CoroutineScope, id: String) {
        castManager.launchLive()
    }

    override fun setSelectedAudio(scope: CoroutineScope, audio: String) {
        castManager.selectAudio(audio)
    }

    override fun setSelectedSubtitle(scope: CoroutineScope, subtitle: String) {
        castManager.selectSubtitle(subtitle)
    }

    /**
     * Each query wraps its result in apply, which returns the same value, so the logging never
     * changes what the caller gets.
     */
    override fun isReadyToCast(): Boolean = with(castManager) {
        isReadyToCast().apply { log("[$TAG.isReadyToCast] $this") }
    }

    override fun getDeviceType(): String = with(castManager) {
        deviceType().apply { log("[$TAG.getDeviceType] $this") }
    }

    override fun isPaused(): Boolean = with(castManager) {
        isPaused().apply { log("[$TAG.isPaused] $this") }
    }

    /**
     * Reads the listener's last status instead of CastManager; any status other than
     * PLAYER_STATE_PLAYING, such as buffering or paused, yields false.
     */
    override fun isPlaying(): Boolean = with(castMediaListener) {
        (currentState == MediaStatus.PLAYER_STATE_PLAYING).apply { log("[$TAG.isPlaying] $this") }
    }

    override fun isPlayingNow(id: Long, mediaType: MediaType): Boolean = with(castManager) {
        isPlayingNow(id, mediaType).apply { log("[$TAG.isPlayingNow] $this") }
    }

    override fun isPlaybackActive(): Boolean = with(castManager) {
        isPlaybackActive().apply { log("[$TAG.isPlaybackActive] $this") }
    }

    override fun isMuted(): Boolean = with(castManager) {
        isMuted().apply { log("[$TAG.isMuted] $this") }
    }

    override fun getMediaDuration(): Long = with(castManager) {
        mediaDuration().apply { log("[$TAG.getMediaDuration] $this") }
    }

    /**
     * A stopped player still reports its media, but with the position cleared, so callers do not
     * show a stale progress point. For example, state None becomes STOPPED and the position is
     * emptied.
     */
    override fun getSend2TVContent(): Option<Send2TVPlayerContent> = with(behaviorPlayerState) {
        // Before the subject has emitted, value is null and so is state; the isStopped check then
        // fails and the content is returned unchanged. Only an emitted None is treated as STOPPED.
        val state = value?.getOrElse { PlayState.STOPPED }
        val send2TVContent = castManager.mediaInfo().toSend2TVPlayerContent()

        if (state?.isStopped == true) {
            send2TVContent.map {
                it.copy(position = Option.empty())
            }
        } else {
            send2TVContent
        }
    }

    override fun getDeviceName(): String = with(castManager) {
        deviceName().apply { log("[$TAG.getDeviceName]") }
    }

    override fun getAudios(): List<MediaTrack> = with(castManager) {
        // A null track list becomes an empty list, and the log line runs only when the list is
        // non-null.
        audios()?.apply { log("[$TAG.getAudios] $this") } ?: emptyList()
    }

    override fun getAudioSelected(): String = with(castManager) {
        // apply binds to the empty-string fallback, so the log line runs only when no audio track
        // is selected.
        audioSelected() ?: "".apply { log("[$TAG.getAudioSelected] $this") }
    }

    override fun getSubtitles(): List<MediaTrack> = with(castManager) {
        subtitles()?.apply { log("[$TAG.getSubtitles] $this") } ?: emptyList()
    }

    override fun getSubtitleSelected(): String = with(castManager) {
        subtitleSelected() ?: "".apply { log("[$TAG.getSubtitleSelected] $this") }
    }

    /**
     * Nothing is launched and onError is not called when there is no media info. A denied
     * permission check reports a cannot-play error through onError, which may be null and then
     * drops it.
     */
    override fun launchPlayer(scope: CoroutineScope, onError: ((LaunchPlayerError) -> Unit)?) {
        val mediaInfo = castManager.mediaInfo()
        if (mediaInfo != null) {
            val send2TVPlayerContent = mediaInfo.toSend2TVPlayerContentNotNull()
            // Live and ATV media are checked against the channel id directly. All other media must
            // first be resolved into a playable item through a suspending lookup.
            when (mediaInfo.isLive || mediaInfo.isAtv) {
                true -> {
                    val mode = send2TVPlayerContent.toSend2TVContentMode()
                    // The content mode falls back to NONE when it cannot be derived. contentId is
                    // parsed with toLong, which throws NumberFormatException for a non-numeric id.
                    get<CanControlRemoteLiveContentUseCase>()
                        .setContentType(mode.getOrElse { Send2TVContent.ContentMode.NONE })
                        .setChannelId(mediaInfo.contentId.toLong())
                        .invoke(scope) { error ->
                            when (error) {
                                // A None error from the check means control is allowed, so the
                                // live player is opened on the same channel id.
                                None -> {
                                    PlayLiveLauncher().setChannelId(mediaInfo.contentId.toLong()).launch()
                                }
                                is Some -> {
                                    onError?.invoke(LaunchPlayerError(R.string.s2tv_error_miniplayer_cannotplay_message))
                                }
                            }
                        }
                }
                else -> {
                    // The lookup runs in a coroutine on the caller's scope because invoke
                    // suspends; the permission check and launch happen inside it.
                    scope.launch {
                        with(get<GetContentByIDUseCase>().setContentId(mediaInfo.contentId.toLong()).setMovieType(mediaInfo.movieType)) {
                            when (val result = invoke()) {
                                // When the content cannot be found, the result is only logged and
                                // onError is not invoked.
                                None -> log(" $TAG The content can't be played")

                                is Some -> {
                                    // The resolved item is used both for the permission check and
                                    // for the launch. The media type for the launcher comes from
                                    // the cast media info, not from the item.
                                    get<CanControlRemoteVoDContentUseCase>()
                                        .setVoDPlayableItem(result.t)
                                        .invoke(scope) { error ->
                                            when (error) {
                                                None -> PlayVoDLauncher()
                                                    .setMediaType(mediaInfo.mediaType)
                                                    .setPlayableItem(result.t)
                                                    .launch()

                                                is Some -> {
                                                    onError?.invoke(LaunchPlayerError(R.string.s2tv_error_miniplayer_cannotplay_message))
                                                }
                                            }
                                        }
                                }

                            }
                        }
                    }
                }
            }
        } else {
            // Reached when CastManager has no media info, for example when nothing is being cast.
            logWarning("[$TAG.launchPlayer] There is no information available")
        }
    }

    override fun sendShowMiniguide() {
        castManager.showMiniguide()
    }

    /**
     * Each session emission is handled on the main scheduler. Sessions without a remote media
     * client are skipped.
     */
    private fun observeCastSession() = with(castManager) {
        castSessionOptional()
            .observeOn(get<Scheduler>(AppKoinHolder.qualifierNamedSchedulerMain()))
            .subscribeBy(
                onNext = { castSessionOptional ->
                    log("[$TAG.observeCastSession] onNext $castSessionOptional")
                    when (castSessionOptional) {
                        None -> log("[$TAG.observeCastSession] No cast session")
                        is Some -> {
                            val remoteMediaClient = castSessionOptional.t.remoteMediaClient
                            remoteMediaClient?.run {
                                // Unregistering first keeps the listener from being registered
                                // twice on the same client when a session is emitted again.
                                unregisterCallback(castMediaListener)
                                registerCallback(castMediaListener)
                            }
                        }
                    }
                },
                onError = { log("[$TAG] onError", it.toOption()) }
            )
    }

    /**
     * Routes every player state change from the listener into checkCastPlayerState on the main
     * scheduler.
     */
    private fun observeCastMediaListenerPlayerState() = with(castMediaListener) {
        playerState
            .observeOn(get<Scheduler>(qualifier = AppKoinHolder.qualifierNamedSchedulerMain()))
            .subscribeBy(
                onNext = ::checkCastPlayerState,
                onError = { log(it) }
            )
    }

    /**
     * Content is published before state, so a subscriber that reacts to the state finds matching
     * content already in the content subject. With None the content is cleared; with Some the
     * media info is read again on every state change.
     */
    internal fun checkCastPlayerState(playerState: Option<PlayState>) {
        log("[$TAG.checkCastPlayerState] $playerState")

        when (playerState) {
            None -> behaviorPlayerContent.onNext(Option.empty())
            is Some -> {
                behaviorPlayerContent.onNext(castManager.mediaInfo().toSend2TVPlayerContent())
            }
        }
        behaviorPlayerState.onNext(playerState)
    }

    /**
     * Volume requests are ignored for this player; the body is empty.
     */
    override fun updateVolume(volume: Int, scope: CoroutineScope) {}
}
