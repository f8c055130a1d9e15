package app.schedule.remote

import app.config.SingleCallback
import com.melvero.mca.gvpclient.model.ProgramFilter
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import app.catalog5.launchToCallbackOnMain
import app.config2.GvpConfigFacade
import app.data.LiveScheduleStore
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import app.logging.GvpClientLogger
import org.koin.core.component.KoinComponent

/**
 * Implementación de [LiveScheduleCache] con los datos de la base de datos.
 */
class LiveScheduleLocalDelegateImpl(private val dataBaseDataSource : LiveScheduleStore, private val ioDispatcher: CoroutineDispatcher) : LiveScheduleCache, KoinComponent {

    /**
     * Runs on ioDispatcher so callers on the main thread are not blocked by the store query; time
     * is the instant the returned program must cover.
     */
    override suspend fun selectLiveScheduleOnChannelByTime (channelId : Long, time : Long) : LiveSchedule {
        return withContext(ioDispatcher) {
            dataBaseDataSource.getCurrentProgram(channelId, time)
        }
    }

    /**
     * Callback form for callers without coroutines. The lambda calls the suspend
     * selectSchedule(Long) below, not this method, because the argument lists differ.
     */
    override fun selectSchedule (scheduleId : Long, callback : SingleCallback<LiveSchedule>, scope: CoroutineScope) {
        launchToCallbackOnMain({
            selectSchedule(scheduleId)
        }, callback, scope)
    }

    /**
     * The inner call resolves to the suspend overload with two Longs, so this does not recurse.
     */
    override fun selectLiveScheduleOnChannelByTime (channelId : Long, time : Long, callback : SingleCallback<LiveSchedule>, scope: CoroutineScope) {
        launchToCallbackOnMain({
            selectLiveScheduleOnChannelByTime(channelId, time)
        }, callback, scope)
    }

    override suspend fun selectSchedule(id : Long) : LiveSchedule {
        return withContext(ioDispatcher) {
            dataBaseDataSource.getProgram(id)
        }
    }

    override suspend fun checkSchedulesFetchIsNeeded(transientValue: String): Boolean {
        return withContext(ioDispatcher) {
            // Validity is judged against GvpConfigFacade's clock, not the device clock, so it
            // matches the "now" lookups below.
            dataBaseDataSource.isCacheValid(transientValue, GvpConfigFacade.getCurrentTime())
        }
    }

    override suspend fun selectSchedulesByProgramTypeList(filter: List<ProgramFilter>, startTime: Long, endTime: Long): List<LiveSchedule> {
        return withContext(ioDispatcher) {
            dataBaseDataSource.getFilteredSchedules(filter, startTime, endTime)
        }
    }

    override suspend fun insertLiveSchedules(liveSchedules : List<LiveSchedule>, epgVersion : Long) : Boolean {
        GvpClientLogger
        liveSchedules.map { it.id }.toString()
        val startTime = System.currentTimeMillis()

        return withContext(ioDispatcher) {
            // The store's result is returned as is, and epgVersion is stored together with this
            // batch.
            val result = dataBaseDataSource.replacePrograms(liveSchedules, epgVersion)

            val endTime = System.currentTimeMillis()
            GvpClientLogger
            liveSchedules.size
            result
        }
    }

    override fun getSchedulesInRange(channelIds : List<Long>, fromTime : Long, toTime : Long) : List<LiveSchedule> {
        return dataBaseDataSource.getSchedules(channelIds,  fromTime , toTime)
    }

    override suspend fun selectEPGVersion(): Long {
        return withContext(ioDispatcher) {
            dataBaseDataSource.getLastEpgTimestamp()
        }
    }

    override suspend fun setEpgVersion(epgVersion : Long) {
        dataBaseDataSource.updateEpgVersion(epgVersion)
    }

    override suspend fun clearCache() {
        dataBaseDataSource.reset()
    }

    override suspend fun selectLiveSchedulesByChannelAfterCurrentTimeWithLimit(channelId: Long, maxItems: Int): List<LiveSchedule> {
        return withContext(ioDispatcher) {
            dataBaseDataSource.getSchedulesForChannel(channelId, maxItems)
        }
    }

    override fun getSchedulesForChannels(
        channelIds: List<Long>
    ): List<LiveSchedule> = dataBaseDataSource.getCachedSchedules(channelIds)

    /**
     * Records when the paginated request identified by key was made, on ioDispatcher.
     */
    override suspend fun insertPaginatedRequest(key: String, time: Long) {
        GvpClientLogger
        withContext(ioDispatcher) {
            dataBaseDataSource.putCacheTimestamp(key, time)
        }
    }

    override fun observeEpgVersion(): Flow<Long> {
        return dataBaseDataSource.observeEpgVersion()
    }

    /**
     * Unlike the other callback methods, scope may be null here.
     */
    override fun selectNowLiveScheduleOnChannel(channelId: Long, callback : SingleCallback<LiveSchedule>, scope: CoroutineScope?) {
        launchToCallbackOnMain({
            selectNowLiveScheduleOnChannel(channelId)
        }, callback, scope)
    }

    /**
     * "Now" comes from GvpConfigFacade.getCurrentTime(), so a configured time shift moves which
     * program counts as current.
     */
    override suspend fun selectNowLiveScheduleOnChannel(channelId: Long): LiveSchedule {
        return withContext(ioDispatcher) {
            dataBaseDataSource.getCurrentProgram(channelId, GvpConfigFacade.getCurrentTime())
        }
    }
}
