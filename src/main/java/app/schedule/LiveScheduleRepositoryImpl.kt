/*
 * Keeps live schedules up to date for the channels in the shared LiveChannelsStateHolder and
 * serves them from caches. A download starts at updateSchedulesSince or
 * updateTodaySchedulesSuspend, and updateSchedulesWithEvent wraps the download in
 * START/PROGRESS/ERROR/END load states, which go to sendEpgEvent and into the state holder.
 * updateSchedulesForTimeRange splits the range into day slots. updateSchedulesOnTimeSlot splits
 * each slot into channel groups, and updateLiveSchedulesByChannelIdS fetches and saves one group.
 * Remote fetching and local storage come from two Koin-resolved delegates, which answer the
 * unqualified calls here.
 */
package app.schedule

import app.catalog5.LoadState
import app.channel.EpgRepository
import app.data.MemoryLiveScheduleCache
import app.di2.EpgModule
import app.epg.EpgSlotCalculator
import app.epg.LiveChannelsState
import app.epg.LiveChannelsStateHolder
import app.epg.sendEpgEvent
import app.error.GVPClientException
import com.melvero.mca.go.send2tv.utils.getKoin as koinInstance
import app.epg2.EpgFilter
import app.schedule.remote.LiveScheduleCache
import app.schedule.remote.LiveScheduleRemoteDataSource
import app.util.ChannelGroupOrder
import arrow.core.orNull
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flattenMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent

/**
 * The two delegates are resolved from Koin once, when an instance is built, so the Koin modules
 * must be loaded before construction.
 */
class LiveScheduleRepositoryImpl(
    liveChannelRepository: EpgRepository,
    memoryDataSource: MemoryLiveScheduleCache,
    epgUtilsConfiguration: EpgSlotCalculator,
    epgStateMachine: LiveChannelsStateHolder,
    getCurrentTimestampInSeconds: () -> Long,
    downloadByCommercialOffer: () -> Boolean,
    epgScope: CoroutineScope,
    ioDispatcher: CoroutineDispatcher
) : LiveScheduleRepository,
    LiveScheduleRemoteDataSource by koinInstance().get<LiveScheduleRemoteDataSource>(qualifier = EpgModule.liveScheduleNetworkDelegate),
    LiveScheduleCache by koinInstance().get<LiveScheduleCache>(qualifier = EpgModule.liveScheduleLocalDelegate),
    KoinComponent {

    private val liveChannelRepository = liveChannelRepository
    private val memoryDataSource = memoryDataSource
    private val epgUtilsConfiguration = epgUtilsConfiguration
    private val epgStateMachine = epgStateMachine
    private val getCurrentTimestampInSeconds = getCurrentTimestampInSeconds
    /**
     * Read again on every call, so the grouping and the filtering before saving follow its current
     * answer.
     */
    private val downloadByCommercialOffer = downloadByCommercialOffer
    private val epgScope = epgScope
    private val ioDispatcher = ioDispatcher

    private suspend fun updateSchedulesOnTimeSlot(
        startTime: Long,
        endTime: Long,
        epgVersion: Long
    ): Flow<Boolean> {
        // Channels are read from the state holder at call time, not passed in. The ids are grouped
        // either by commercial offer or by the repository's plain grouping.
        val channelIds = epgStateMachine.state.channels.map { it.id }
        val channelGroups = if (downloadByCommercialOffer()) {
            liveChannelRepository.groupChannelIdsByCommercialOffer(channelIds)
        } else {
            liveChannelRepository.groupChannelIds(channelIds)
        }
        if (channelGroups.isEmpty()) {
            // The exception is thrown only when the flow is collected. It then reaches the catch
            // in updateSchedulesWithEvent, which turns it into ERROR and then END.
            return flow<Boolean> { throw GVPClientException("No valid channels") }
        }
        // The groups are sorted before they are merged, but flattenMerge collects the group flows
        // concurrently, so their results may arrive in any order.
        return channelGroups.sortedWith(ChannelGroupOrder).asFlow()
            .map { groupChannelIds ->
                val cacheKey = buildChannelScheduleQuery(groupChannelIds, epgVersion, startTime, endTime)
                // The store answers true when the key has no request time yet (or it has aged out):
                // that is when the slot is downloaded.
                val downloadFlow = if (isCacheKeyValid(cacheKey)) {
                    updateLiveSchedulesByChannelIdS(
                        groupChannelIds,
                        startTime,
                        endTime,
                        epgVersion,
                        cacheKey,
                        downloadByCommercialOffer()
                    )
                } else {
                    // A slot whose cache key is still fresh yields one false and makes no request.
                    flowOf(false)
                }
                downloadFlow.onCompletion { }
            }
            .flattenMerge()
    }

    private fun updateSchedulesWithEvent(
        startTime: Long,
        endTime: Long,
        event: String,
        epgVersion: Long
    ): Flow<LoadState> = flow {
        // Emits START, then one PROGRESS per Boolean from the range download, then ERROR if it
        // fails. Because onCompletion follows catch, END comes after a failure as well as after
        // success.
        sendEpgEvent(event, LoadState.START)
        emit(LoadState.START)
        updateSchedulesForTimeRange(startTime, endTime, epgVersion)
            .catch {
                sendEpgEvent(event, LoadState.ERROR)
                this@flow.emit(LoadState.ERROR)
            }
            .onCompletion {
                sendEpgEvent(event, LoadState.END)
                this@flow.emit(LoadState.END)
            }
            .collect {
                sendEpgEvent(event, LoadState.PROGRESS)
                emit(LoadState.PROGRESS)
            }
    }

    override suspend fun updateSchedulesSince(timestamp: Long) {
        // The work is launched in epgScope, so the caller returns at once. A negative timestamp
        // such as -1 does nothing.
        epgScope.launch(ioDispatcher) {
            if (timestamp > -1L) {
                val (startTime, endTime) = epgUtilsConfiguration.getEpgRange(timestamp)
                // Nothing to do when this slot is already loaded or still loading without error
                val state = epgStateMachine.state
                if (state is LiveChannelsState.Updated) {
                    if (state.startTime == startTime) {
                        return@launch
                    }
                } else if (state is LiveChannelsState.UpdatingLiveSchedulesAtStartTime) {
                    if (state.event != LoadState.ERROR && state.startTime == startTime) {
                        return@launch
                    }
                }
                // Channels and version are read once here and reused for every state set below,
                // even if the holder changes while the download runs.
                val (channels, epgVersion) = epgStateMachine.state.let { it.channels to it.version }
                updateSchedulesWithEvent(startTime, endTime, SCHEDULES_EVENT, epgVersion)
                    .catch { sendEpgEvent(SCHEDULES_EVENT, LoadState.ERROR) }
                    .collect { loadState ->
                        if (loadState == LoadState.END) {
                            // END maps to Updated. Any other load state, ERROR included, maps to
                            // UpdatingLiveSchedulesAtStartTime, and the check above lets a later
                            // call with the same start time try again after ERROR.
                            epgStateMachine.setState(LiveChannelsState.Updated(channels, startTime, epgVersion))
                        } else {
                            epgStateMachine.setState(LiveChannelsState.UpdatingLiveSchedulesAtStartTime(channels, startTime, epgVersion, loadState))
                        }
                    }
            }
        }
    }

    override fun getLiveSchedules(channelIds: List<Long>): List<LiveSchedule> =
        getSchedulesForChannels(channelIds)

    override suspend fun getLiveSchedule(channelId: Long): LiveSchedule? {
        // Looks up the current program on the IO dispatcher first. Only a null result falls
        // through to the delegate lookup by the current time.
        val livesSchedule = withContext(ioDispatcher) { getCurrentProgram(channelId) }
        if (livesSchedule != null) {
            return livesSchedule
        }
        return getLiveSchedule(channelId, getCurrentTimestampInSeconds())
    }

    override suspend fun updateEpgVersion(epgVersion: Long) {
        // The in-memory schedules are cleared before the new version is stored, so entries saved
        // under the old version are not served from memory.
        memoryDataSource.clear()
        setEpgVersion(epgVersion)
    }

    override fun getLiveSchedulesInRange(channelIds: List<Long>, fromTime: Long, toTime: Long): List<LiveSchedule> =
        getSchedulesInRange(channelIds, fromTime, toTime)

    override suspend fun getLatestVersion(): Long = getEpgVersion()

    override suspend fun updateTodaySchedulesSuspend(event: String) {
        val (channels, epgVersion) = epgStateMachine.state.let { it.channels to it.version }
        // Unlike updateSchedulesSince, this runs in the caller's coroutine, and every load state,
        // END included, is stored as UpdatingLiveSchedulesToday.
        val (startTime, endTime) = epgUtilsConfiguration.getCurrentRange()
        updateSchedulesWithEvent(startTime, endTime, event, epgVersion)
            .catch { sendEpgEvent(event, LoadState.ERROR) }
            .collect { loadState ->
                epgStateMachine.setState(LiveChannelsState.UpdatingLiveSchedulesToday(channels, epgVersion, loadState))
            }
    }

    fun updateLiveSchedulesByChannelIdS(
        channelIds: List<Long>,
        startTime: Long,
        endTime: Long,
        epgVersion: Long,
        cacheKey: String,
        downloadByCommercialOffer: Boolean
    ): Flow<Boolean> {
        // Cleared when the fetch fails or a batch is empty. The cache key gets a request time only
        // while it stays true, so that slot is fetched again next time.
        var isDownloadSuccessful = true
        return observeSchedulesByChannels(channelIds, startTime, endTime)
            .catch {
                isDownloadSuccessful = false
                // The original cause is replaced by a new GVPClientException that goes downstream.
                throw GVPClientException("Exception in updateLiveSchedulesByChannelIdS")
            }
            .onCompletion {
                if (isDownloadSuccessful) {
                    setCacheKeyTime(cacheKey, getCurrentTimestampInSeconds())
                }
            }
            .flatMapConcat { schedules ->
                if (schedules.isEmpty()) {
                    isDownloadSuccessful = false
                }
                // With commercial-offer download on, only schedules whose channelId is in the
                // offer's channel ids are saved.
                val schedulesToSave = if (downloadByCommercialOffer) {
                    val offerChannelIds = liveChannelRepository.getCommercialOfferChannelIds()
                    schedules.filter { offerChannelIds.contains(it.channelId) }
                } else {
                    schedules
                }
                // Each batch emits the Boolean returned by saveSchedules, and the save runs on the
                // IO dispatcher.
                flowOf(saveSchedules(schedulesToSave, epgVersion)).flowOn(ioDispatcher)
            }
    }

    suspend fun updateSchedulesForTimeRange(
        startTime: Long,
        endTime: Long,
        epgVersion: Long
    ): Flow<Boolean> = flow {
        val now = getCurrentTimestampInSeconds()
        var slotStart = startTime
        // A start or end time of -1 or less gives an empty flow, with no events from the slots.
        if (slotStart <= -1L || endTime <= -1L) {
            return@flow
        }
        // Walks the range slot by slot until endTime or the end of the update window
        do {
            val slotEnd = epgUtilsConfiguration.getNextDayStart(slotStart)
            // Slots are taken one after another. Each one's group downloads finish before the next
            // slot starts.
            emitAll(updateSchedulesOnTimeSlot(slotStart, slotEnd, epgVersion))
            slotStart = slotEnd
        } while (slotStart < endTime && slotStart < epgUtilsConfiguration.slotTimePeriod + now)
    }.flowOn(ioDispatcher)

    override suspend fun reset() {
        // Clears both the in-memory schedules and the delegate cache.
        memoryDataSource.reset()
        clearCache()
    }

    override suspend fun getUpcomingLiveSchedules(
        channelId: Long,
        limitPrograms: EpgFilter
    ): List<LiveSchedule> = when (limitPrograms) {
        EpgFilter.ALL -> {
            val schedules = getProgramsForChannel(channelId, limitPrograms.filter)
            // Only the first program is kept in memory, and only when more than one came back. A
            // single result is returned but not cached.
            if (schedules.size > 1) {
                memoryDataSource.putSchedules(channelId, schedules.subList(0, 1))
            }
            schedules
        }
        EpgFilter.NOW_AND_UPCOMING -> {
            // Any non-empty entry in memory is returned as it stands, with no fetch. An empty
            // fetch result is stored too, so the next call fetches again.
            val cached = memoryDataSource.getSchedules(channelId)
            if (cached.isEmpty()) {
                val schedules = getProgramsForChannel(channelId, limitPrograms.filter)
                memoryDataSource.putSchedules(channelId, schedules)
                schedules
            } else {
                cached
            }
        }
        EpgFilter.NONE -> emptyList()
    }

    companion object {
        /**
         * The event name sendEpgEvent receives for downloads started by updateSchedulesSince.
         */
        private const val SCHEDULES_EVENT = "com.melvero.mca.gvpclient.repositories.schedule.epg.schedules"
    }
}
