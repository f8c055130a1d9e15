/*
 * Serves channel and schedule data for the EPG from local repositories, and clears stored EPG
 * data. Each channel-list method picks its channels from a different source (last-played ids,
 * explicit ids, favourites, a mode or a status), then hands them to addProgramsIfRequired, which
 * attaches upcoming schedules and their recording state. The suspend channel queries run on the
 * injected dispatcher, while the two schedule map methods run on the caller's thread. cleanEPG
 * resets everything when given no version; otherwise it runs removeEPGVersion for that version and
 * then for -1 and 0.
 */
package app.epg2

import app.channel.LiveChannelLastPlayedRepository
import app.channels.FavoriteChannelsRepository
import app.epg2.EpgFilter
import app.livestream.LiveStreamRepository
import app.logging.GvpClientLogger
import app.profiles2.ProfileRepository
import app.pvr2.PvrRecordingRepository
import app.result.getOrNull
import app.schedule.LiveScheduleRepository
import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.LiveChannelStatus
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import livechannel.LiveChannelDataSource
import org.koin.core.component.KoinComponent

class EPGLocalRepositoryDelegateImpl(
    private val liveChannelRepository: LiveChannelDataSource,
    private val liveStreamsRepository: LiveStreamRepository,
    private val liveScheduleRepository: LiveScheduleRepository,
    private val pvrRecordingRepository: PvrRecordingRepository,
    private val liveChannelLastPlayedRepository: LiveChannelLastPlayedRepository,
    private val favouriteChannelsRepository: FavoriteChannelsRepository,
    private val dispatcher: CoroutineDispatcher,
) : EpgRepository, KoinComponent {
    override suspend fun getChannelsForProgramsUpdate(withPrograms: EpgFilter): List<LiveChannel> =
        withContext(dispatcher) {
            // The profile repository is fetched from Koin on every call rather than injected, so
            // the current profile name is read at call time.
            val profileName = getKoin().get<ProfileRepository>().getProfileName()
            val lastPlayedChannelIds = liveChannelLastPlayedRepository.getProfileLastPlayedChannel(profileName).map { it.channelId }
            addProgramsIfRequired(liveChannelRepository.getLiveChannelsByIds(lastPlayedChannelIds), withPrograms)
        }

    override suspend fun getCurrentEpgVersion(): Long {
        return liveScheduleRepository.getLatestVersion()
    }

    /**
     * Grouping by channel id means channels with no schedules in the range have no key in the map.
     */
    override fun getSchedules(channelIds: List<Long>, fromTime: Long, toTime: Long): Map<Long, List<LiveSchedule>> =
        liveScheduleRepository
            .getLiveSchedulesInRange(channelIds, fromTime, toTime)
            .groupBy { it.channelId }

    override suspend fun cleanEPG(epgVersion: Long?) {
        val logger = GvpClientLogger.instance

        // A null version takes the full reset path; any other value runs the three-store update
        // once per version, in the order given, then -1, then 0.
        when (epgVersion) {
            null -> {
                removeAllEPG()
            }
            else -> {
                removeEPGVersion(epgVersion)
                removeEPGVersion(-1)
                removeEPGVersion(0)
            }
        }
    }

    override suspend fun getChannelsByIds(channelIds: List<Long>, withPrograms: EpgFilter) =
        withContext(dispatcher) {
            addProgramsIfRequired(liveChannelRepository.getLiveChannelsByIds(channelIds), withPrograms)
        }

    override suspend fun getChannelsForPrograms(withPrograms: EpgFilter) = withContext(dispatcher) {
        // A failed or null favourites result becomes an empty list, which addProgramsIfRequired
        // returns without querying schedules.
        val channels = favouriteChannelsRepository
            .getLiveChannels()
            .getOrNull()
            .orEmpty()

        addProgramsIfRequired(channels, withPrograms)
    }

    /**
     * Only last-played records are removed; schedules, channels and streams stay in place.
     */
    override suspend fun clearEpgData() {
        liveChannelLastPlayedRepository.deleteAllLastPlayedChannels()
    }

    override suspend fun getChannelsForProgramList(withPrograms: EpgFilter) = withContext(dispatcher) {
        addProgramsIfRequired(liveChannelRepository.getChannelsByMode(LiveChannelMode.SUBSCRIBED_PLAYABLE), withPrograms)
    }

    override suspend fun getChannelsByStatus(status: LiveChannelStatus, withPrograms: EpgFilter) = withContext(dispatcher) {
        addProgramsIfRequired(liveChannelRepository.getChannelsByStatus(status), withPrograms)
    }

    /**
     * For 60 ids the loop issues three queries (25, 25 and 10 ids) and merges the grouped results;
     * ids with no schedules are absent from the returned map.
     */
    override fun getSchedulesByChannel(channelIds: List<Long>): Map<Long, List<LiveSchedule>> {
        val schedulesList = mutableMapOf<Long, List<LiveSchedule>>()
        // Schedules are queried in chunks of 25 channel ids.
        channelIds.toList().chunked(25).forEach { chunkedChannelIds ->
            val schedules = liveScheduleRepository
                .getLiveSchedules(chunkedChannelIds)
                .groupBy { it.channelId }
            schedulesList.putAll(schedules)
        }
        return schedulesList
    }

    /**
     * Despite the name, every non-empty list gets programs; the filter only shapes which upcoming
     * schedules each channel receives. Work is one schedule query per channel plus one recording
     * lookup per program.
     */
    private suspend fun addProgramsIfRequired(channels: List<LiveChannel>, withPrograms: EpgFilter): List<LiveChannel> {
        if (channels.isEmpty()) return channels

        val result = mutableListOf<LiveChannel>()
        // Programs are set on the results of copy() and those are what the method returns.
        channels.map { it.copy() }.forEach { channel ->
            val programs = liveScheduleRepository.getUpcomingLiveSchedules(channel.id, withPrograms)
            programs.forEach { program ->
                val pvrSchedule = pvrRecordingRepository.toRecordingSchedule(program)
                program.pvrSchedule = pvrSchedule
            }
            channel.programs = programs
            result.add(channel)
        }
        return result
    }

    /**
     * Schedules, channels and streams are updated in that fixed order for the given version.
     */
    private suspend fun removeEPGVersion(epgVersion: Long) {
        liveScheduleRepository.updateEpgVersion(epgVersion)
        liveChannelRepository.deleteOutdatedChannels(epgVersion)
        liveStreamsRepository.updateEpgVersion(epgVersion)
    }

    private suspend fun removeAllEPG() {
        liveScheduleRepository.reset()
        liveChannelRepository.resetChannels()
        liveStreamsRepository.reset()
    }

    companion object
}
