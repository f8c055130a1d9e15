/*
 * Drives playback of a live channel on a paired remote device and keeps the local player UI in
 * step with it. launchContent is the entry point: for RemoteType.CHROMECAST it may first ask for
 * the parental pin, then playRemoteLiveContent checks the session and timeshift support and calls
 * launchLiveToRemote. That method picks one remote command (sync CC content, start over, seek to a
 * timestamp or go live) and then calls startPlayback to refresh the views and the line-up. All
 * steps share state through playerSession (resumeTimestamp, ended, prepared,
 * disableLaunchToRemote) and report through playerStateSubject and progressStateSubject. Incoming
 * cast events (pin requests, stream progress, disconnect) update the session position or ask the
 * UI to check the pin or refresh the schedule.
 */
package app.player.live

import app.channel3.formatMillis
import app.channel3.formatTimestamp
import app.extensions.PlaybackUpdate
import app.extensions.PlayerEvent
import app.extensions.PlayerSession
import app.extensions.isEnabled
import app.cast.playback.CastEvent
import app.cast.playback.PlaybackProgress
import app.format.formatTime
import app.playback.events.PlaybackStateHolder
import app.playback8.DialogController
import app.playback8.PlayerAnalytics
import app.playback8.ServerClock
import app.player.base.BaseRemotePlayerDelegate
import app.player.usecase.GetLineUpForPlaybackUseCase
import app.player.usecase.IsHomeAutoPlayOnUseCase
import player.content.isEmbedded
import connection.ConnectedChecker
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import app.catalog5.formatLchId
import app.catalog5.parseIdFromPid
import util.log.PayTvLog
import arrow.core.None
import arrow.core.Some
import kotlinx.coroutines.CoroutineScope
import com.melvero.mca.go.R
import com.melvero.mca.go.send2tv.getLiveMetadata
import com.melvero.mca.go.send2tv.api.discover.RemoteType
import com.melvero.mca.go.send2tv.api.discover.isCC
import com.melvero.mca.go.send2tv.api.discover.isSTB
import com.melvero.mca.go.send2tv.models.isLive
import com.melvero.mca.go.send2tv.usecases.GetRemotePlayableItemUseCase
import com.melvero.mca.go.send2tv.utils.interfaces.Send2TVIsAdvanceTVEnabledUseCase
import com.melvero.mca.go.send2tv.utils.launch.Send2TVLaunch
import com.melvero.mca.go.send2tv.utils.launch.builder.Send2TVLauncherMetadata
import com.melvero.mca.go.send2tv.utils.pair.Send2TVPair
import com.melvero.mca.go.send2tv.utils.play.Send2TVPlay
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.isGuideTVFakeChannel
import com.melvero.mca.gvpclient.model.app.log

/**
 * Most constructor arguments are only handed to BaseRemotePlayerDelegate. isAutoplayFullLineUpMode
 * is a lambda, so its value is read again on every startPlayback rather than fixed at
 * construction.
 */
class LiveRemotePlayerDelegateImpl(
    private val playerSession: PlayerSession,
    private val playerAnalytics: PlayerAnalytics,
    private val playerDialogs: DialogController,
    private val send2TVPlay: Send2TVPlay,
    send2TVPair: Send2TVPair,
    send2TVLaunch: Send2TVLaunch,
    private val progressStateSubject: Subject<PlaybackUpdate>,
    private val playerStateSubject: BehaviorSubject<PlayerEvent>,
    private val getLineUpForPlaybackWithNowAndUpcomingProgramsUseCase: GetLineUpForPlaybackUseCase,
    private val send2TVIsAdvanceTVEnabledUseCase: Send2TVIsAdvanceTVEnabledUseCase,
    getRemotePlayableItemUseCase: GetRemotePlayableItemUseCase,
    isHomeAutoPlayOnUseCase: IsHomeAutoPlayOnUseCase,
    isConnectedToNetworkUseCase: ConnectedChecker,
    private val isAutoplayFullLineUpMode: () -> Boolean,
    send2TVEventDispatcher: PlaybackStateHolder,
    private val scope: CoroutineScope,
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
), ScheduleContract {

    /**
     * Prefix for every log line written by this delegate.
     */
    private val tag: String = LiveRemotePlayerDelegateImpl::class.java.simpleName

    /**
     * Always ends in startPlayback, even when no remote type is set and no command is sent. Every
     * path clears disableLaunchToRemote first.
     */
    private suspend fun launchLiveToRemote() {
        playerStateSubject.onNext(PlayerEvent.OnLoading(true))

        val currentTimestamp = ServerClock.serverTimeSeconds
        // Only a seekable live session can start at the stored resume time. Otherwise the start is
        // the current server time, so the "earlier than now" branch below can only be taken when
        // the session is seekable.
        val deeplinkTimestamp = if (playerSession.isLiveSeekable) {
            playerSession.resumeTimestamp
        } else {
            currentTimestamp
        }
        // Never start in the future: with a current time of 1000 s and a resume of 1200 s,
        // playback starts at 1000 s. The clamped value is written back so later steps and
        // startPlayback read it.
        val startTimestamp = currentTimestamp.coerceAtMost(deeplinkTimestamp)
        // Captured before resumeTimestamp is overwritten on the next line.
        val isMatched = playerSession.isLiveScheduleMatched
        playerSession.resumeTimestamp = startTimestamp

        PayTvLog.d { "$tag launchLiveToRemote | ${playerSession.playableId} @ ${(startTimestamp * 1_000).formatTime()} | matched? $isMatched" }

        // The launch is suppressed and the remote already has this item. Only the local session is
        // ended and refreshed, and the flag is cleared so that the next launch reaches the remote
        // again.
        if (playerSession.disableLaunchToRemote && isSessionPlayableItemSameAsRemotePlayableItem()) {
            onSessionEnded()

            playerSession.disableLaunchToRemote = false

            startPlayback()
            return
        }

        // With no remote type, no command is sent, but the flag reset and startPlayback below
        // still run.
        when (val remoteType = send2TVPlay.remoteType) {
            is None -> Unit
            is Some -> {
                val type = remoteType.t
                // On a CC remote this is set after playRemoteContent runs, so its "still playing,
                // sync" check reads the session's own state.
                if (!type.isCC()) playerSession.ended = true
                // Order matters: a CC remote always syncs its content, even for a matched
                // schedule. For other remotes, a matched schedule starts over, a past start seeks,
                // and anything else goes to live. Example with now = 1000 s: a start of 900 gives
                // playLiveAt(900), 1000 gives playLiveFromStart, and 1200 also gives
                // playLiveFromStart.
                when {
                    type.isCC() -> {
                        playRemoteContent()
                        playerSession.ended = true
                    }

                    isMatched -> {
                        playOnStartOver()
                    }

                    // Compares the unclamped value, but this case is only true when it is below
                    // now, so it equals the clamped start.
                    deeplinkTimestamp < currentTimestamp -> {
                        playLiveAt(timestamp = deeplinkTimestamp)
                    }

                    else -> {
                        playLiveFromStart()
                    }
                }

                pausePlayerIfPausedByUser()
            }
        }

        // Re-enables remote launches for the next call.
        playerSession.disableLaunchToRemote = false
        startPlayback()
    }

    /**
     * -1 means the live edge. The session records the current server time, but the remote receives
     * a null timestamp. Example: playLiveAt(-1) at server time 5000 stores 5000 and calls
     * launchLive(lch, null), while playLiveAt(900) stores and sends 900.
     */
    private fun playLiveAt(timestamp: Long) {
        val timestampOrNow = when (timestamp) {
            -1L -> ServerClock.serverTimeSeconds
            else -> timestamp
        }

        PayTvLog.d { "$tag playLiveAt $timestampOrNow | ${timestampOrNow.formatTimestamp()}" }

        // Written even when no channel id is known and nothing is sent below.
        playerSession.resumeTimestamp = timestampOrNow

        // Without a schedule or channel id, no launch is sent and the remote session is not
        // stopped.
        playerSession.liveSchedule?.channelId?.let(::formatLchId)?.let { lch ->
            send2TVPlay.launchLive(scope, lch, if (timestamp != -1L) timestampOrNow else null)
            stopRemoteSession()
        }
    }

    private fun playLiveFromStart() {
        PayTvLog.d { "$tag playLiveFromStart" }
        playLiveAt(-1L)
    }

    /**
     * Starts the channel's current programme over. It does nothing when the session has no
     * schedule channel id.
     */
    private suspend fun playOnStartOver() {
        PayTvLog.d { "$tag playOnStartOver" }
        playerSession.liveSchedule?.channelId?.let(::formatLchId)?.let { id ->
            send2TVPlay.startOver(id)
            PayTvLog.d { "$tag playOnStartOver started" }
            stopRemoteSession()
        }
    }

    /**
     * Only sends a new launch when the remote shows other content or is in a state that cannot
     * simply be resumed. The remote pid is parsed and compared with the session playableId.
     */
    private suspend fun playRemoteContent() {
        PayTvLog.d { "$tag playRemoteContent" }
        when (val content = send2TVPlay.getSend2TVContent()) {
            is None -> launchRemoteMedia()
            is Some -> {
                val remoteContent = content.t
                val pid = parseIdFromPid(remoteContent.pid.orNull())
                val isSameContent = pid == playerSession.playableId
                when {
                    isSameContent -> {
                        when {
                            // Same live content paused on the remote: it is moved to the live edge
                            // instead of being relaunched.
                            send2TVPlay.isPaused() && remoteContent.isLive -> {
                                PayTvLog.d { "$tag playRemoteContent: seek remote to live" }
                                playLiveFromStart()
                            }

                            // Relies on launchLiveToRemote setting ended only after this call on
                            // CC remotes.
                            send2TVPlay.isPlaying() && !playerSession.ended -> {
                                PayTvLog.d { "$tag playRemoteContent: the content is same, sync" }
                                seekToCurrentPlayedPosition()
                            }

                            else -> {
                                launchRemoteMedia()
                            }
                        }
                    }

                    else -> {
                        launchRemoteMedia()
                    }
                }
            }
        }
    }

    /**
     * Guards run in order: content that already ended on the remote stops the session, a channel
     * without playback for this device type unpairs, and a pin still pending on non-STB remotes
     * pauses the flow with prepared = false so that launchContent asks for the pin later.
     */
    private suspend fun playRemoteLiveContent() {
        PayTvLog.d { "$tag playRemoteLiveContent" }
        val currentPlayedChannelId = getCurrentPlayedChannelId()

        PayTvLog.d {
            "$tag playRemoteLiveContent | ${playerSession.playableId} | ${playerSession.ended} | ${currentPlayedChannelId.toString()}"
        }

        val isSamePlayableItem = isSessionPlayableItemSameAsRemotePlayableItem()

        val liveChannel = playerSession.liveChannel
        if (isSamePlayableItem && playerSession.ended) {
            PayTvLog.d { "$tag playRemoteLiveContent | same content already ended on remote; stop remote session" }
            stopRemoteSession()
            startPlayback()
            return
        } else if (liveChannel?.isPlayback(send2TVPlay.deviceType) != true) {
            PayTvLog.d { "$tag playRemoteLiveContent | device does not have timeshift enabled" }
            showMessageAndUnpair(R.string.timeshift_disabled)
            playerAnalytics.sendAnalyticsEvent(AnalyticsGlobalEventType.PLAYER_ERROR)
            return
        }

        PayTvLog.d { "$tag playRemoteLiveContent | launch remote" }

        // Loading starts before the pin check, so it is already shown while the pin is pending.
        playerStateSubject.onNext(PlayerEvent.OnLoading(true))

        enableCastMode()

        val isPinRequiredAndNotChecked = !send2TVPlay.remoteType.isSTB() && send2TVPlay.isRequeringPin()
        if (isPinRequiredAndNotChecked) {
            PayTvLog.d { "$tag playRemoteLiveContent | waiting for parental pin input" }
            playerSession.prepared = false
            return
        }

        PayTvLog.d { "$tag playRemoteLiveContent | cast mode is enabled; start playing live in remote" }
        playerAnalytics.sendPlayStart()
        launchLiveToRemote()
    }

    /**
     * Returns -1 when the remote reports no content, which never matches a session playableId
     * taken from a parsed pid.
     */
    private suspend fun getCurrentPlayedChannelId(): Long {
        val content = send2TVPlay.getSend2TVContent().orNull()
        PayTvLog.d { "$tag getCurrentPlayedChannelId: ${content.toString()}" }
        return if (content != null) parseIdFromPid(content.pid.orNull()) else -1L
    }

    private fun enableCastMode() {
        playerSession.playbackTracks.castEnabled = true /* cast is in use */
    }

    /**
     * Non-live items are ignored. When the schedule is not matched, the UI is asked to refresh it.
     * When it is matched, a known channel with advance TV enabled at the resume time forces a
     * schedule update, and anything else unpairs with an error.
     */
    override suspend fun onPlayableItemChanged(playableItem: PlayableItem) {
        if (!playableItem.isLive) {
            return
        }
        else if (!playerSession.isLiveScheduleMatched) {
            val liveChannel = playerSession.liveChannel
            PayTvLog.d { "$tag onPlayableItemChanged | not updated for cast | ${liveChannel.toString()}" }
            // forceUpdate is true only for a known channel that is not the guide fake channel. A null
            // channel gives false.
            playerStateSubject.onNext(
                PlayerEvent.UpdateSchedule(
                    forceUpdate = liveChannel?.isGuideTVFakeChannel() == false
                )
            )
            return
        }

        val liveChannel = playerSession.liveChannel
        if (liveChannel == null) {
            PayTvLog.d { "$tag onPlayableItemChanged | invalid session channel" }
            showMessageAndUnpair(messageId = R.string.text_undefined_error)
            return
        }
        val isAdvanceTVEnabled = send2TVIsAdvanceTVEnabledUseCase(liveChannel.pid, playerSession.resumeTimestamp)
        if (isAdvanceTVEnabled) {
            PayTvLog.d { "$tag onPlayableItemChanged | isAdvanceTVEnabled" }
            playerStateSubject.onNext(PlayerEvent.UpdateSchedule(forceUpdate = true))
        } else {
            PayTvLog.d { "$tag onPlayableItemChanged | !isAdvanceTVEnabled" }
            showMessageAndUnpair(messageId = R.string.text_undefined_error)
        }
    }

    /**
     * The base start runs first. Then the live view is refreshed with the session schedule, the
     * line-up item and resumeTimestamp as its position.
     */
    override suspend fun startPlayback() {
        PayTvLog.d { "$tag startPlayback" }
        super.startPlayback()

        PayTvLog.d {
            "$tag | startPlayback > playableItem ${playerSession.playableItem.log()} | (default) schedule ${playerSession.liveSchedule.log()} | liveChannel ${playerSession.liveChannel.log()}"
        }

        playerSession.playableItem?.let { playerStateSubject.onNext(PlayerEvent.SetLiveSend2TVView(playableItem = it)) }

        playerStateSubject.onNext(
            PlayerEvent.UpdateLivePlayerView(
                liveSchedule = playerSession.liveSchedule,
                lineUpItem = playerSession.lineUpItem,
                positionSeconds = playerSession.resumeTimestamp
            )
        )

        val playbackOrigin = playerSession.playbackOrigin
        val embeddedLineUp = playerSession.embeddedOriginalLineUp
        // The TV guide is added in embedded mode only when full line-up autoplay is off.
        val watchListMode = !isAutoplayFullLineUpMode()
        val lineUp = getLineUpForPlaybackWithNowAndUpcomingProgramsUseCase.getLineUpForPlayback(
            lineUpExternal = embeddedLineUp,
            playerScreenMode = playbackOrigin,
            addTVGuideOnEmbeddedMode = watchListMode
        )
        // The line-up is always fetched, but it is only published when playerSession.isEnabled()
        // returns false.
        if (!playerSession.isEnabled()) {
            playerStateSubject.onNext(PlayerEvent.OnUpdateLineUp(lineUp = lineUp, playerScreenMode = playbackOrigin))
        }
    }

    /**
     * Stores where local playback should resume after disconnecting. -1 marks the live edge, the
     * same sentinel playLiveAt uses. Otherwise the last resume time in seconds is used.
     */
    override fun onDisconnectStarted() {
        val resumeAt = if (playerSession.isResumeAtLiveEdge)
            -1L
        else
            playerSession.resumeTimestamp

        PayTvLog.d { "$tag onDisconnectStarted resuming at ${resumeAt.formatTimestamp()}" }

        playerSession.playableItem?.positionTimestampSeconds = resumeAt
    }

    /**
     * When the remote's pin request expires, a loading dialog is shown and the player is closed.
     */
    override fun onPlayerEvent(event: CastEvent.PinRequestExpired) {
        PayTvLog.d { "$tag onPlayerEvent: $event" }
        playerDialogs.showLoading()

        playerStateSubject.onNext(PlayerEvent.ClosePlayer)
    }

    /**
     * On non-STB remotes the schedule is refreshed. On an STB the pin dialog is requested only
     * outside embedded playback. An STB in embedded playback gets no event.
     */
    override fun onSend2TVMessage(event: CastEvent.PinRequest2) {
        PayTvLog.d { "$tag onSend2TVMessage: $event" }
        when {
            !send2TVPlay.remoteType.isSTB() -> {
                playerStateSubject.onNext(PlayerEvent.UpdateSchedule(forceUpdate = true))
            }

            !playerSession.playbackOrigin.isEmbedded() -> {
                playerStateSubject.onNext(PlayerEvent.CheckParentalPin(needToShowpin = true))
            }
        }
    }

    /**
     * Progress only moves the seekbar while the session is live and getReady() is false.
     */
    override fun onCommandEvent(event: PlaybackProgress.StreamProgress) {
        PayTvLog.d { "$tag onCommandEvent: about to refresh timer, timestamp is ${event.currentTime} || ${event.currentTime.formatMillis()} ready? ${getReady()}" }

        if (playerSession.isLive && !getReady()) {
            // the event time is in milliseconds; positions are kept in seconds
            val position = event.currentTime / 1_000

            if (playerSession.hasPlaylistExperience) {
                playerSession.playableItem?.positionTimestampSeconds = position
            }
            progressStateSubject.onNext(PlaybackUpdate.UpdateSeekbarProgressByTimestamp(timestampSeconds = position))
        }
    }

    /**
     * A pin that is required and already entered (prepared) only confirms the pin request and
     * launches nothing. Otherwise a Chromecast may stop here to check the pin, and all other types
     * fall through to playRemoteLiveContent.
     */
    override suspend fun launchContent() {
        super.launchContent()
        PayTvLog.d { "$tag launchContent | playerSession.playableItem${playerSession.playableItem.log()}" }

        playerStateSubject.onNext(PlayerEvent.ShowLoadingCoverView(playableItem = playerSession.playableItem))

        val remoteType = send2TVPlay.remoteType
        when (remoteType) {
            is None -> Unit
            is Some -> {
                val type = remoteType.t
                val pinner = send2TVPlay.isRequeringPin()
                PayTvLog.d {
                    "$tag launchContent | pin required? $pinner | prepared? ${playerSession.prepared}"
                }
                if (pinner && playerSession.prepared) {
                    PayTvLog.d { "$tag launchContent | pin was entered. Start playback..." }
                    send2TVPlay.setPinRequested()
                } else {
                    when (type) {
                        RemoteType.CHROMECAST -> {
                            // Only asks the remote what it plays when a pin is required. Example:
                            // the remote plays channel 7 and the session wants 9, so the content
                            // has changed.
                            val isContentChanged = if (pinner) {
                                val currentChannel = getCurrentPlayedChannelId()
                                currentChannel != playerSession.playableId
                            } else {
                                false
                            }

                            // Ready when the session is prepared or the remote reports active
                            // playback.
                            val isContentReadyToHandle = playerSession.prepared || send2TVPlay.isPlaybackActive()

                            // && binds tighter than ||, so this reads (pin required and content
                            // unchanged) or not ready. Example: pin required, remote already on
                            // the same channel, so the pin is checked again and the method returns
                            // before any launch.
                            when {
                                pinner && !isContentChanged
                                        || !isContentReadyToHandle -> {
                                    PayTvLog.d { "$tag launchContent | checking pin..." }
                                    playerStateSubject.onNext(
                                        PlayerEvent.CheckParentalPin()
                                    )
                                    return
                                }

                                else -> {
                                    PayTvLog.d { "$tag launchContent | pin was checked. Play..." }
                                }
                            }
                        }

                        else -> {
                            /* continue to default launch */
                        }
                    }

                    PayTvLog.d { "$tag launchContent | Play at ${playerSession.resumeTimestamp.formatTimestamp()}" }

                    PayTvLog.d { "$tag launchContent | playerSession.playableItem${playerSession.playableItem.log()}" }

                    playRemoteLiveContent()

                    pausePlayerIfPausedByUser()
                }
            }
        }
    }

    /**
     * Returns null when there is no playable item or no user; the missing-user case also unpairs
     * with a message. The timestamp is only sent for a seekable session whose position is set,
     * otherwise null.
     */
    override suspend fun getLauncherMetadata(): Send2TVLauncherMetadata? {
        val playableItem = playerSession.playableItem ?: return null
        val resumeTimestamp = if (playerSession.isLiveSeekable && !playerSession.isPositionUnset) {
            val isLiveScheduleMatch = playableItem.liveSchedule?.startTime == playerSession.resumeTimestamp
            if (!isLiveScheduleMatch) {
                playerSession.resumeTimestamp
            } else {
                playableItem.liveSchedule?.startTime
            }
        } else {
            null
        }

        val user = playerSession.user ?: run {
            PayTvLog.d { "$tag getLauncherMetadata: invalid session user" }
            showMessageAndUnpair(R.string.sticky_message_guide_tv_unpaired)
            return null
        }

        PayTvLog.d { "$tag getLauncherMetadata ${playableItem.log()}" }

        return Send2TVLauncherMetadata.Send2TVLiveLauncherMetadata(
            contentPid = playableItem.pid,
            liveData = playableItem.getLiveMetadata(
                playerSession = playerSession,
                user = user,
                timestamp = resumeTimestamp,
                pinAlreadyChecked = send2TVPlay.isPinChecked && playerSession.hasContextName,
                deviceType = send2TVPlay.deviceType
            )
        )
    }

    /**
     * Reuses the same split as launchLiveToRemote: a matched schedule restarts the programme,
     * otherwise the remote seeks to resumeTimestamp in seconds.
     */
    override suspend fun seekToCurrentPlayedPosition() {
        val timestamp = playerSession.resumeTimestamp
        PayTvLog.d { "$tag seekToCurrentPlayedPosition ${(timestamp * 1_000).formatTime()} started" }
        val isScheduleMatched = playerSession.isLiveScheduleMatched
        if (isScheduleMatched) {
            playOnStartOver()
        } else {
            send2TVPlay.sendSeekLive(timeStampInSeconds = timestamp)
        }
    }

    /**
     * While the remote is playing, the item position is set to the resume time before the base
     * pause runs, so a later resume starts there.
     */
    override suspend fun pause() {
        PayTvLog.d { "$tag pause" }
        if (send2TVPlay.isPlaying()) {
            PayTvLog.d { "$tag pause | live session position timestamp set to the resume timestamp" }
            playerSession.playableItem?.positionTimestampSeconds = playerSession.resumeTimestamp
        }

        super.pause()
    }
}
