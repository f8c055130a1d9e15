/*
 * Finds the live schedule entry and its channel for a content pid. Local data is used first; if it
 * is missing, the data is fetched remotely and then saved locally. invoke resolves the schedule
 * first and looks up the channel by the schedule's channelId only when a schedule was found.
 * Either value may be null in the returned PanicModeInfo.
 */
package app.panicmode

import app.epg.EpgRepository
import app.homezone.VideoSelector
import app.channel.EpgRepository as LiveChannelRepository
import app.livestream.LiveStreamRepository
import app.catalog5.parseIdFromPid
import app.result.getOrNull
import arrow.core.orNull
import app.schedule.LiveScheduleRepository
import app.user.UserManager
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.computeChannelMode
import com.melvero.mca.gvpclient.model.app.toSubscriptions

class GetPanicModeInfoFromPidUseCase(
    private val liveScheduleRepository: LiveScheduleRepository,
    private val liveChannelRepository: LiveChannelRepository,
    private val liveStreamRepository: LiveStreamRepository,
    private val epgRepository: app.epg.EpgRepository,
    private val userRepository: UserManager,
    private val videoInfoProviderForEpg: VideoSelector,
) {
    /**
     * A fetched channel gets its mode computed from the user's rights. It gets filtered streams
     * only if some load; otherwise its streams stay as fetched. It is then saved with 0 as the
     * last argument, and a failed fetch returns null.
     */
    private suspend fun getLiveChannel(id: Long): LiveChannel? {
        // A locally stored channel is returned as is
        liveChannelRepository.getLiveChannel(id)?.let { return it }
        val channel = liveChannelRepository.fetchLiveChannelRemote(id).orNull() ?: return null
        channel.computeChannelMode(userRepository.getUserRightsOrEmpty().toSubscriptions())
        val streams = liveStreamRepository.loadStreams(listOf(channel)).getOrNull().orEmpty()
        if (streams.isNotEmpty())
            channel.streams = videoInfoProviderForEpg.filterLiveStreams(channel, streams)

        liveChannelRepository.saveChannel(channel, 0)
        liveStreamRepository.applyEpgUpdate(listOf(channel), channel.streams, 0)
        return channel
    }

    /**
     * Checks the local program by the id parsed from the pid. Otherwise it fetches the schedule
     * and saves it under the current EPG version; a failed fetch returns null.
     */
    private suspend fun getLiveSchedule(pid: String): LiveSchedule? {
        val id = parseIdFromPid(pid)

        return liveScheduleRepository.getProgram(id)
            ?: liveScheduleRepository.getLiveScheduleById(id).getOrNull()?.also {
                liveScheduleRepository.saveSchedules(listOf(it), epgRepository.getEpgVersion())
            }
    }

    suspend operator fun invoke(contentPid: String): PanicModeInfo {
        val schedule = getLiveSchedule(contentPid)

        val channel = schedule?.let {
            getLiveChannel(schedule.channelId)
        }

        return PanicModeInfo(channel, schedule)
    }
}
