/*
 * Resolves which live schedule applies to a channel at a point in time by trying several sources
 * in turn. invoke picks the time, either the session's resume timestamp or server now. It then
 * tries the schedule cached in the player session, the channel's own schedules, the repository at
 * that time, and finally the repository at server now. A resume timestamp of -1 skips all of that
 * and asks the repository for the current schedule directly. The work runs on the injected IO
 * dispatcher, and null means no source matched.
 */
package app.player.usecase

import app.channel3.formatTimestamp
import app.playback8.ServerClock
import app.schedule.LiveScheduleRepository
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.findLiveScheduleOnTime
import com.melvero.mca.gvpclient.model.app.hasPlaylistExperience
import com.melvero.mca.gvpclient.model.app.isEmpty
import com.melvero.mca.gvpclient.model.app.log
import app.extensions.PlayerSession
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import util.log.PayTvLog

class GetLiveScheduleOnChannelByTimeWithFallbackToOnNowUseCase(
    private val liveScheduleRepository: LiveScheduleRepository,
    private val ioDispatcher: CoroutineDispatcher
) {
    suspend operator fun invoke(liveChannel: LiveChannel?, playerSession: PlayerSession,
                                isPlayback: Boolean = false): LiveSchedule? = withContext(ioDispatcher) {

        // With -1, isPlayback is ignored; liveChannel must be non-null here and on the fallback
        // path below, or the !! throws.
        if (playerSession.resumeTimestamp == -1L) {
            return@withContext fetchScheduleFromRepository(
                liveChannel!!.id,
                ServerClock.serverTimeSeconds
            )
        }

        // Example: resume 1000 with isPlayback true searches at 1000; with false, the stored
        // resume time only serves to pass the -1 check.
        val timestampInSeconds: Long = if (isPlayback) {
            playerSession.resumeTimestamp
        } else {
            ServerClock.serverTimeSeconds
        }

        PayTvLog.d("Getting schedule for channel: ${liveChannel.log()} at time: ${timestampInSeconds.formatTimestamp()}")

        // LiveSchedule already present in the player session
        findScheduleInSession(playerSession, timestampInSeconds)?.let { return@withContext it }

        return@withContext selectLiveScheduleOnChannelByTime(liveChannel!!, timestampInSeconds)
    }

    /**
     * Returns the first hit; if the channel and the requested time both miss, server now is tried,
     * so during playback the result may cover now rather than the resume time.
     */
    private suspend fun selectLiveScheduleOnChannelByTime(liveChannel: LiveChannel, timestampInSeconds: Long): LiveSchedule? {
        var result: LiveSchedule?

        // Search in channel
        result = liveChannel.findLiveScheduleOnTime(timestampInSeconds)
        PayTvLog.d("Schedule with program from channel: ${liveChannel.log()}")
        if (result != null) {
            PayTvLog.v("Schedule with program founded: $result")
            return result
        }

        // Search requested time in repository
        result = fetchScheduleFromRepository(liveChannel.id, timestampInSeconds)
        PayTvLog.d("Schedule from repository requested time")

        if (result == null) {
            // Search live time in repository
            result = fetchScheduleFromRepository(liveChannel.id, ServerClock.serverTimeSeconds)
            PayTvLog.v("Schedule from repository on live")
        }

        PayTvLog.v("Schedule found: $result")

        return result
    }

    private suspend fun fetchScheduleFromRepository(liveChannelId: Long, timestamp: Long): LiveSchedule? =
        liveScheduleRepository.getLiveSchedule(liveChannelId, timestamp)

    /**
     * The cached schedule is used only when its channel id equals the session channel's id.
     */
    private fun findScheduleInSession(playerSession: PlayerSession, timestampInSeconds: Long): LiveSchedule? {
        val liveSchedule = playerSession.liveSchedule
        if (liveSchedule != null) {
            val liveChannel = playerSession.liveChannel
            val hasPlaylistExperience = liveChannel.hasPlaylistExperience()
            PayTvLog.d("Schedule with program from session\nChannel: ${liveChannel.log()}\n" +
                    "Requested time: ${timestampInSeconds.formatTimestamp()}\n" +
                    "Schedule start: ${liveSchedule.startTime.formatTimestamp()}\n" +
                    "Schedule end: ${liveSchedule.endTime.formatTimestamp()}\n" +
                    "Schedule id: ${liveSchedule.id}")

            if (liveChannel?.id == liveSchedule.channelId) {
                // An empty schedule without playlist experience is taken as is, without a time check
                if ((!liveSchedule.isEmpty() || hasPlaylistExperience) &&
                    (timestampInSeconds >= liveSchedule.endTime || !(liveSchedule.startTime <= timestampInSeconds))) {
                    return null
                }

                return liveSchedule
            }
        }
        return null
    }
}
