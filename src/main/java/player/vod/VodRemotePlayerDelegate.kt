/*
 * Drives VOD and recording playback on a remote TV device, acting as the VOD player listener on
 * top of the base remote-player delegate. An incoming playable item is checked, then launched to
 * the device with its resume position. Loading, info and progress events go out through the shared
 * player-state and progress subjects. All state lives in the shared PlayerSession: every launch
 * attempt sets disableLaunchToRemote, so while it stays set, an unforced launch from play() ends
 * the session instead of sending media. Resume timestamps are kept in seconds and multiplied by
 * 1000 whenever they are sent to the device.
 */
package player.vod

import app.cast.playback.PlaybackProgress
import app.extensions.PlaybackUpdate
import app.extensions.PlayerEvent
import app.extensions.PlayerSession
import app.format.formatTime
import app.player.base.BaseRemotePlayerDelegate
import app.player.usecase.IsHomeAutoPlayOnUseCase
import app.playback.events.PlaybackStateHolder
import app.playback8.DialogController
import app.playback8.PlayerAnalytics
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import com.melvero.mca.go.send2tv.getRecordingMetadata
import com.melvero.mca.go.send2tv.getVodMetadata
import com.melvero.mca.go.send2tv.toSend2tvMediaType
import com.melvero.mca.go.send2tv.usecases.GetRemotePlayableItemUseCase
import com.melvero.mca.go.send2tv.utils.launch.Send2TVLaunch
import com.melvero.mca.go.send2tv.utils.launch.builder.Send2TVLaunchParamsBuilder
import com.melvero.mca.go.send2tv.utils.launch.builder.Send2TVLauncherMetadata
import com.melvero.mca.go.send2tv.utils.pair.Send2TVPair
import com.melvero.mca.go.send2tv.utils.play.Send2TVPlay
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.log
import connection.ConnectedChecker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import util.log.PayTvLog
import com.melvero.mca.go.R

class VodRemotePlayerDelegate(
    private val playerSession: PlayerSession,
    private val playerAnalytics: PlayerAnalytics,
    playerDialogs: DialogController,
    private val send2TVPlay: Send2TVPlay,
    send2TVPair: Send2TVPair,
    send2TVLaunch: Send2TVLaunch,
    private val progressStateSubject: Subject<PlaybackUpdate>,
    private val playerStateSubject: BehaviorSubject<PlayerEvent>,
    getRemotePlayableItemUseCase: GetRemotePlayableItemUseCase,
    isHomeAutoPlayOnUseCase: IsHomeAutoPlayOnUseCase,
    isConnectedToNetworkUseCase: ConnectedChecker,
    send2TVEventDispatcher: PlaybackStateHolder,
    private val scope: CoroutineScope
) : BaseRemotePlayerDelegate(
    playerSession,
    playerAnalytics,
    playerDialogs,
    send2TVPlay,
    send2TVPair,
    send2TVLaunch,
    progressStateSubject,
    playerStateSubject,
    getRemotePlayableItemUseCase,
    isHomeAutoPlayOnUseCase,
    isConnectedToNetworkUseCase,
    send2TVEventDispatcher,
    scope
), VodPlayerListener {

    /**
     * Marks the session's playback tracks as cast-enabled; this is the first step of every launch
     * attempt, forced or not.
     */
    private fun enablePlayerSessionFlag() {
        playerSession.playbackTracks.castEnabled = true
    }

    /**
     * Only onPlayableItemChanged passes forceLaunch = true. play() calls without it and so honours the
     * disable flag.
     */
    private suspend fun launchVodToRemote(forceLaunch: Boolean = false) {
        enablePlayerSessionFlag()
        playerAnalytics.sendPlayStart()

        // resumeTimestamp is held in seconds; for example 90 becomes 90000 ms before it is
        // formatted.
        val resumeTimestamp = playerSession.resumeTimestamp
        PayTvLog
        playerSession.playableId
        resumeTimestamp.times(1000L).formatTime()

        // With launching disabled and no force, the session ends and no media is sent; otherwise
        // the loading indicator is shown, the media is sent and the session is marked ended.
        if (playerSession.disableLaunchToRemote && !forceLaunch) {
            onSessionEnded()
        } else {
            playerStateSubject.onNext(PlayerEvent.OnLoading(true))
            launchRemoteMedia()
            playerSession.ended = true
        }

        PayTvLog
        // This is set after either branch, so any later unforced attempt takes the session-ended
        // path; startPlayback runs in both cases.
        playerSession.disableLaunchToRemote = true
        startPlayback()
    }

    override suspend fun onPlayableItemChanged(playableItem: PlayableItem) {
        val deviceType = send2TVPlay.deviceType
        PayTvLog
        playableItem.log()

        // Both checks must pass before ready is set; a failure in either shows the same error,
        // unpairs and launches nothing.
        if (!playableItem.isVodOrRecording) {
            showMessageAndUnpair(R.string.remote_error_playable_item)
            return
        }

        if (!playableItem.isPlayback(deviceType)) {
            showMessageAndUnpair(R.string.remote_error_playable_item)
            return
        }

        playerSession.ready = true
        launchVodToRemote(true)
    }

    override suspend fun startPlayback() {
        PayTvLog
        super.startPlayback()

        // The VOD info and send-to-TV view events are emitted only when the session holds a
        // playable item; the base startPlayback runs regardless.
        playerSession.playableItem?.let { playableItem ->
            playerStateSubject.onNext(PlayerEvent.UpdateVodInfo(playableItem))
            playerStateSubject.onNext(PlayerEvent.SetVodSend2TVView(playableItem))
        }
    }

    /**
     * Clears the paused state and the item's resume data and marks the session ready, so nothing
     * from the ending session carries into the next one.
     */
    override fun onDisconnectStarted() {
        playerSession.paused = false
        playerSession.playableItem?.resume = null
        playerSession.ready = true
    }

    override fun onDialogEvent(event: PlaybackProgress.ProgressUpdated) {
        PayTvLog
        event.toString()
        // Live sessions ignore progress updates entirely, including the startPlayback call below.
        if (playerSession.isLive) return

        val progressMs = event.progressMs
        val durationMs = event.durationMs

        // Progress is copied into the session only while not ready, converted from ms to seconds
        // by integer division; for example 125400 ms becomes 125. The startPlayback coroutine is
        // launched on every non-live update, ready or not.
        if (!getReady()) {
            val progress = progressMs.div(1000L)
            val duration = durationMs.div(1000L)
            playerSession.resumeTimestamp = progress
            playerSession.currentPosition = duration
            progressStateSubject.onNext(PlaybackUpdate.UpdatePlaybackPosition)
        }
        scope.launch {
            startPlayback()
        }
    }

    override suspend fun launchContent() {
        super<BaseRemotePlayerDelegate>.launchContent()
        playerStateSubject.onNext(PlayerEvent.ShowLoadingCoverView(playerSession.playableItem))
        // Three outcomes: not prepared with launching allowed asks for the parental PIN; launching
        // disabled pauses and ends the session; otherwise the movie's resume data is loaded.
        if (!playerSession.prepared && !playerSession.disableLaunchToRemote) {
            PayTvLog
            playerStateSubject.onNext(PlayerEvent.CheckParentalPin())
        } else {
            PayTvLog
            playerSession.toString()
            if (playerSession.disableLaunchToRemote) {
                playerSession.paused = true
                onSessionEnded()
            } else {
                playerStateSubject.onNext(PlayerEvent.LoadMovieResumeDataIfNeeded)
            }
        }
    }

    /**
     * Extends the base builder with the resume time in ms and the session's contextName as the pin
     * code.
     */
    override suspend fun createLaunchParamsBuilder(): Send2TVLaunchParamsBuilder =
        super.createLaunchParamsBuilder()
            .setTime(playerSession.resumeTimestamp.times(1000L))
            .setPinCode(playerSession.contextName)

    /**
     * Returns null when there is no playable item or no user; a missing user also shows the
     * session-expired message and unpairs.
     */
    override suspend fun getLauncherMetadata(): Send2TVLauncherMetadata? {
        var playableItem = playerSession.playableItem
        if (playableItem == null) return null
        PayTvLog
        playableItem.log()

        val user = playerSession.user
        if (user == null) {
            showMessageAndUnpair(R.string.remote_session_expired)
            return null
        }
        playableItem.log()

        // Non-recordings get VOD metadata and recordings get recording metadata; both are keyed by
        // the item's pid and built for the current device type.
        if (!playableItem.isRecording) {
            val itemMetadata = getVodMetadata(
                item = playableItem,
                playerSession = playerSession,
                user = user,
                deviceType = send2TVPlay.deviceType
            )
            return Send2TVLauncherMetadata.Send2TVVoDLauncherMetadata(
                contentPid = playableItem.pid,
                vodData = itemMetadata,
            )
        }

        return Send2TVLauncherMetadata.Send2TVRecordingLauncherMetadata(
            contentPid = playableItem.pid,
            recordingData = getRecordingMetadata(
                item = playableItem,
                playerSession = playerSession,
                user = user,
                deviceType = send2TVPlay.deviceType
            ),
        )
    }

    /**
     * Seeks the device to the session's resume position, converted from seconds to ms.
     */
    override suspend fun seekToCurrentPlayedPosition() {
        val seekTs = playerSession.resumeTimestamp.times(1000L)
        PayTvLog
        send2TVPlay.seek(seekTs)
    }

    override suspend fun play() {
        val playableItem = playerSession.playableItem ?: return
        val id = playableItem.id
        val type = playableItem.mediaType.toSend2tvMediaType()

        // If the device is already playing this item's id and media type, the base play is used;
        // otherwise an unforced launch is attempted, which ends the session when launching is
        // disabled.
        if (send2TVPlay.isPlayingNow(id, type)) {
            PayTvLog
            super.play()
        } else {
            PayTvLog
            launchVodToRemote()
        }
    }
}
