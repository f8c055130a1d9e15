/*
 * Decides what the player should do next on a live channel and keeps the session's resume
 * timestamp in step with that choice. The entry point caps the resume time at the current server
 * time and checks it against the CDN span. It then picks one of four strategies based on what the
 * channel supports. Each strategy returns a PlayerAction and may rewrite the session's
 * resumeTimestamp, and the playlist strategy also reads and stores schedule resume offsets through
 * the two resume use cases. Session times are server-clock seconds, while the span check is given
 * milliseconds.
 */
package app.player.usecase

import app.playback8.ServerClock
import app.playback8.isWithinCdnSpan
import com.melvero.mca.go.usecases.CoroutineUseCase
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.hasPlaylistExperience
import com.melvero.mca.gvpclient.model.app.pid
import com.melvero.mca.gvpclient.model.type.itemTypeFromPid
import app.channel3.formatTimestamp
import kotlinx.coroutines.withContext
import util.log.PayTvLog
import app.result.Result
import app.extensions.PlaybackTracks
import app.extensions.PlayerOverlayState
import app.extensions.PlayerSession

class UpdatePlaybackPositionUseCase(
    private val updateResumeDataUseCase: UpdateResumeDataUseCase,
    private val getResumeDataUseCase: GetResumeDataUseCase,
) : CoroutineUseCase() {

    /**
     * Runs on the use case's dispatcher. The value of the final if/else chain is the action
     * returned, so each helper's result goes straight to the caller. The capped resume timestamp
     * is written to the session before branching, so every helper sees it.
     */
    suspend operator fun invoke(playerSession: PlayerSession, forcePlay: Boolean): PlayerAction {
        return withContext(dispatcher) {
            val payTvLog = PayTvLog.instance
            payTvLog.d("updatePlaybackTimestamp started")
            payTvLog.d("update() - positionUnset[${playerSession.isPositionUnset}] pendingResume[${playerSession.pendingResume}] useSecondaryList[${playerSession.useSecondaryList}]")
            val initialSeconds = ServerClock.serverTimeSeconds

            val currentSessionTime = initialSeconds
            payTvLog.d("Current session time: ${currentSessionTime.formatTimestamp()}")
            // An unset position with no pending resume and no secondary list starts at the current
            // server time; otherwise the stored resume timestamp is kept.
            val resume = if ((playerSession.isPositionUnset && !playerSession.isPendingOrUsingSecondary)
            ) currentSessionTime
            else playerSession.resumeTimestamp
            val stepSettingsMillis = playerSession.seekStepMs
            payTvLog.d("STEP: $stepSettingsMillis")
            payTvLog.d("Resume timestamp: $resume ${resume.formatTimestamp()}")
            // Keeps resume from running ahead of the server: a resume of 1,000 with a server time
            // of 900 becomes 900, while 800 stays 800.
            val updatedPosition = if (resume > currentSessionTime) currentSessionTime else resume
            playerSession.resumeTimestamp = updatedPosition
            // Seconds are multiplied by 1000 to match the millisecond step; only the start over
            // branch uses this result.
            val includedInCdnSpan = isWithinCdnSpan(updatedPosition * 1000, stepSettingsMillis)
            payTvLog.d("Is the time included on the current CDN span: $includedInCdnSpan")

            val liveChannel = playerSession.liveChannel
            // A missing live channel ends here with an error that shows the controls, after the
            // resume timestamp has already been written.
            if (liveChannel == null) {
                payTvLog.d("Live channel is not defined")
                return@withContext PlayerAction.PlayerError(errorType = PlayerOverlayState.ControlsShown)
            }

            // Order matters: a playlist experience channel takes this path even if it also
            // supports start over or advanced CDN services.
            if (liveChannel.hasPlaylistExperience()) {
                updatePlaybackOnPlaylistExperience(playerSession, currentSessionTime)
            } else if (liveChannel.isStartOver) {
                resolvePlayState(playerSession, forcePlay, includedInCdnSpan)
            } else if (liveChannel.isAdvancedCDNServices) {
                setOffsetForCdnSpan(playerSession, stepSettingsMillis, forcePlay)
            } else {
                updatePlaybackToNow(playerSession, forcePlay)
            }
        }
    }

    /**
     * Plain live playback: an unforced pending resume moves the resume point to the current server
     * time and asks for Seek2; every other case plays on the CDN.
     */
    private fun updatePlaybackToNow(
        playerSession: PlayerSession,
        forcePlay: Boolean,
    ): PlayerAction {
        return when {
            !forcePlay && playerSession.pendingResume -> {
                PayTvLog.instance.d("PENDINGRESUME: Resume playback on pause")
                playerSession.resumeTimestamp = ServerClock.serverTimeSeconds
                PlayerAction.Seek2
            }

            else -> {
                PayTvLog.instance.d("SEEK1: Play normal")
                PlayerAction.PlayOnCdn
            }
        }
    }

    /**
     * A position outside the CDN window is pulled forward to the oldest point the window allows.
     * In both cases, pendingResume and forcePlay then choose between Seek2 and PlayOnCdn.
     */
    private fun setOffsetForCdnSpan(
        playerSession: PlayerSession,
        cdnSpanMillis: Long,
        forcePlay: Boolean,
    ): PlayerAction {
        return when {
            !isWithinCdnSpan(
                playerSession.resumeTimestamp * 1000,
                cdnSpanMillis
            ) -> {
                val serverTimeSeconds = ServerClock.serverTimeSeconds
                // The result is in seconds: with a span of 7,200,000 ms and a server time of
                // 100,000 s, the resume becomes 92,800 s.
                val resumeTimeMs = (serverTimeSeconds - (cdnSpanMillis / 1000L))
                PayTvLog.instance.d("Position is not valid on CDN span Step[$cdnSpanMillis]:Previous position[${playerSession.resumeTimestamp.formatTimestamp()}] Adjusting to [$resumeTimeMs]")
                playerSession.resumeTimestamp = resumeTimeMs
                if (!forcePlay && playerSession.pendingResume) {
                    PlayerAction.Seek2
                } else {
                    PlayerAction.PlayOnCdn
                }
            }

            !forcePlay && playerSession.pendingResume -> {
                PlayerAction.Seek2
            }


            else -> PlayerAction.PlayOnCdn

        }
    }

    /**
     * The resume point defaults to the schedule start plus one second, unless stored resume data
     * gives an offset from live. If no offset is stored or the read fails, the current offset from
     * the schedule start is stored instead. A pending resume leaves the session untouched and
     * returns ContinuePlay, although that store has already run.
     */
    private suspend fun updatePlaybackOnPlaylistExperience(
        playerSession: PlayerSession,
        nowTimeSeconds: Long,
    ): PlayerAction {
        var resumeTimestamp: Long
        var live: LiveSchedule? = playerSession.liveSchedule
        var resumePosition = 0L
        if (live != null) {
            PayTvLog.instance.d("Update playback for Playlist experience time[${nowTimeSeconds.formatTimestamp()}], channel start[${live.startTime.formatTimestamp()}]")
            resumePosition = live.startTime + 1L
            var offsetFromLivePosition = nowTimeSeconds - live.startTime
            when (val resume = getResumeDataUseCase(live.id)) {
                is Result.Success -> {
                    //  A schedule resume position
                    val resumeData = resume.value
                    PayTvLog.instance.d("Resume data from channel[$resumeData]")
                    when {
                        resumeData != null -> {
                            // The stored time is an offset back from now: with now at 10,000 and a
                            // stored 600, the resume becomes 9,400.
                            offsetFromLivePosition = resumeData.time.toLong()
                            resumePosition = nowTimeSeconds - offsetFromLivePosition
                        }

                        else -> {
                            // The resume position stays at the schedule start plus one second on
                            // this path.
                            setOffsetForScheduleWithPlaylistExperience(
                                live,
                                offsetFromLivePosition,
                                playerSession.playbackTracks
                            )
                        }
                    }
                }

                is Result.Failure -> {
                    //  Fallback: store the offset from the schedule start
                    PayTvLog.instance.w("Update Resume failed[${resume.value.message}]")
                    setOffsetForScheduleWithPlaylistExperience(
                        live,
                        offsetFromLivePosition,
                        playerSession.playbackTracks
                    )
                }
            }
        }

        PayTvLog.instance.d("Current timeline resume timestamp: ${playerSession.resumeTimestamp.formatTimestamp()}")
        //  Avoid updating the resume timestamp while a resume is pending
        if (playerSession.pendingResume) {
            return PlayerAction.ContinuePlay
        }
        resumeTimestamp = resumePosition
        playerSession.resumeTimestamp = resumeTimestamp
        // Keep play item position aligned with the tracked resume timestamp
        playerSession.playableItem?.positionTimestampSeconds = playerSession.resumeTimestamp
        return PlayerAction.PlayOnCdn
    }

    /**
     * Checks run in this order: secondary list, then pending resume, then normal play, and the
     * first match returns. Inside the CDN span the CDN is used, except that an unforced pending
     * resume seeks. Outside the span playback goes to Fabrix, or to Seek2 for an unforced
     * secondary list.
     */
    private fun resolvePlayState(
        playerSession: PlayerSession,
        forcePlay: Boolean,
        includedInCdnSpan: Boolean,
    ): PlayerAction {
        //  Start over: a secondary list takes precedence over a pending resume
        if (playerSession.useSecondaryList) {
            PayTvLog.instance.d("SEEK2: secondary list only")
            return if (includedInCdnSpan) {
                PlayerAction.PlayOnCdn
            } else if (forcePlay) {
                // This is the only path that asks for the player controller to be stopped.
                PlayerAction.PlayOnFabrix(hasToStopPlayerController = true)
            } else {
                PlayerAction.Seek2
            }
        }

        if (playerSession.pendingResume) {
            PayTvLog.instance.d("SEEK3: Pending Resume")
            return if (includedInCdnSpan) {
                if (forcePlay) {
                    PlayerAction.PlayOnCdn
                } else {
                    PlayerAction.Seek2
                }
            } else {
                PlayerAction.PlayOnFabrix()
            }
        }

        PayTvLog.instance.d("SEEK4: Normal play")
        return if (includedInCdnSpan) {
            PlayerAction.PlayOnCdn
        } else {
            PlayerAction.PlayOnFabrix()
        }
    }

    /**
     * Stores the offset as resume data, keyed by the schedule id, with the item type taken from
     * its pid and the session's selected tracks. A failure is only logged, so the caller carries
     * on either way.
     */
    private suspend fun setOffsetForScheduleWithPlaylistExperience(
        liveSchedule: LiveSchedule,
        offsetFromLivePosition: Long,
        playbackTracks: PlaybackTracks,
    ) {
        val result = updateResumeDataUseCase(
            contentId = liveSchedule.id,
            itemType = itemTypeFromPid(liveSchedule.pid),
            playbackTracks = playbackTracks,
            offsetFromLivePosition
        )
        when (result) {
            is Result.Success -> {
                PayTvLog.instance.d("Schedule island Resume data update successfully ${result.value}")
            }

            is Result.Failure -> {
                PayTvLog.instance.e("Failure on schedule resume offset, will not set new Resume offset for Schedule ${result.value.message}")
            }
        }
    }

    companion object
}
