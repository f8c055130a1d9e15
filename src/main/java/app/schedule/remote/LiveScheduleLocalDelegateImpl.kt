/*
 * Reads and writes live schedule entries through a local database store, without any network
 * access. Most suspend methods move the store call onto ioDispatcher with withContext;
 * setEpgVersion and clearCache run on the caller's dispatcher, and the two non-suspend list reads
 * run on the calling thread. The callback methods wrap a suspend method in launchToCallbackOnMain
 * with the caller's scope and callback. List reads that may come back null become empty lists, and
 * a missing EPG version reads as 0 in both getEpgVersion and observeEpgVersion.
 */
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
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import app.logging.GvpClientLogger
import org.koin.core.component.KoinComponent

/**
 * Implementación de [LiveScheduleCache] con los datos de la base de datos.
 */
class LiveScheduleLocalDelegateImpl(private val dataBaseDataSource : LiveScheduleStore, private val ioDispatcher: CoroutineDispatcher) : LiveScheduleCache, KoinComponent {

    /**
     * Looks up the program airing on channelId at eventTime; getCurrentProgram runs the same store
     * query with GvpConfigFacade's current time in place of eventTime.
     */
    override suspend fun getLiveSchedule(channelId : Long, eventTime : Long) : LiveSchedule? {
        return withContext(ioDispatcher) {
            dataBaseDataSource.getCurrentProgram(channelId, eventTime)
        }
    }

    /**
     * Callback form for callers without coroutines: the lambda calls the suspend getProgram.
     */
    override fun fetchProgramAsync(programId : Long, callback : SingleCallback<LiveSchedule?>, scope: CoroutineScope) {
        launchToCallbackOnMain({
            getProgram(programId)
        }, callback, scope)
    }

    /**
     * Callback form of getLiveSchedule.
     */
    override fun fetchLiveScheduleAsync(channelId : Long, eventTime : Long, callback : SingleCallback<LiveSchedule?>, scope: CoroutineScope) {
        launchToCallbackOnMain({
            getLiveSchedule(channelId, eventTime)
        }, callback, scope)
    }

    override suspend fun getProgram(programId : Long) : LiveSchedule? {
        return withContext(ioDispatcher) {
            dataBaseDataSource.getProgram(programId)
        }
    }

    /**
     * Validity is judged against GvpConfigFacade's current time, so a key stored through
     * setCacheKeyTime is compared by the store with that clock, not System time.
     */
    override suspend fun isCacheKeyValid(cacheKey: String): Boolean {
        return withContext(ioDispatcher) {
            dataBaseDataSource.isCacheValid(cacheKey, GvpConfigFacade.getCurrentTime())
        }
    }

    /**
     * A null result from the store is returned as an empty list, so callers never get null.
     */
    override suspend fun getProgramsByFilter(filter: List<ProgramFilter>, start: Long, end: Long): List<LiveSchedule> {
        return withContext(ioDispatcher) {
            dataBaseDataSource.getFilteredSchedules(filter, start, end).orEmpty()
        }
    }

    /**
     * Hands the whole list and epgVersion to replacePrograms on ioDispatcher and returns the
     * store's Boolean unchanged.
     */
    override suspend fun saveSchedules(programs : List<LiveSchedule>, epgVersion : Long) : Boolean {
        val liveSchedules = programs
        GvpClientLogger
        liveSchedules.map { it.id }.toString()
        val startTime = System.currentTimeMillis()

        return withContext(ioDispatcher) {
            val result = dataBaseDataSource.replacePrograms(liveSchedules, epgVersion)

            val endTime = System.currentTimeMillis()
            GvpClientLogger
            liveSchedules.size
            result
        }
    }

    /**
     * Not suspend and no dispatcher switch, so the store query runs on whatever thread calls it;
     * null becomes an empty list.
     */
    override fun getSchedulesInRange(channelIds : List<Long>, fromTime : Long, toTime : Long) : List<LiveSchedule> {
        return dataBaseDataSource.getSchedules(channelIds,  fromTime , toTime).orEmpty()
    }

    override suspend fun getEpgVersion(): Long {
        return withContext(ioDispatcher) {
            // No stored version reads as 0, older than any the backend gives.
            dataBaseDataSource.getLastEpgTimestamp() ?: 0L
        }
    }

    /**
     * Unlike the reads, this write is not wrapped in withContext(ioDispatcher).
     */
    override suspend fun setEpgVersion(epgVersion : Long) {
        dataBaseDataSource.updateEpgVersion(epgVersion)
    }

    /**
     * Also runs on the caller's dispatcher rather than ioDispatcher.
     */
    override suspend fun clearCache() {
        dataBaseDataSource.reset()
    }

    override suspend fun getProgramsForChannel(channelId: Long, limitPrograms: Int): List<LiveSchedule> {
        return withContext(ioDispatcher) {
            dataBaseDataSource.getSchedulesForChannel(channelId, limitPrograms).orEmpty()
        }
    }

    /**
     * Runs on the calling thread, and the store's list is returned as given, with no orEmpty step.
     */
    override fun getSchedulesForChannels(
        channelIds: List<Long>
    ): List<LiveSchedule> = dataBaseDataSource.getCachedSchedules(channelIds)

    /**
     * Records when the paginated request identified by cacheKey was made, on ioDispatcher.
     */
    override suspend fun setCacheKeyTime(cacheKey: String, datetime: Long) {
        GvpClientLogger
        withContext(ioDispatcher) {
            dataBaseDataSource.putCacheTimestamp(cacheKey, datetime)
        }
    }

    /**
     * Each emitted null maps to 0, matching getEpgVersion, so observers see 0 until a version is
     * stored.
     */
    override fun observeEpgVersion(): Flow<Long> {
        return dataBaseDataSource.observeEpgVersion().map { it ?: 0L }
    }

    /**
     * Callback form of getCurrentProgram.
     */
    override fun observeChannel(channelId: Long, callback : SingleCallback<LiveSchedule?>, scope: CoroutineScope) {
        // Despite the name, this runs a single getCurrentProgram lookup when the launched block
        // executes and delivers one result; it does not keep watching the channel.
        launchToCallbackOnMain({
            getCurrentProgram(channelId)
        }, callback, scope)
    }

    /**
     * For example, if GvpConfigFacade reports 1000, this is getCurrentProgram(channelId, 1000) in
     * the store, the same as getLiveSchedule(channelId, 1000).
     */
    override suspend fun getCurrentProgram(channelId: Long): LiveSchedule? {
        return withContext(ioDispatcher) {
            dataBaseDataSource.getCurrentProgram(channelId, GvpConfigFacade.getCurrentTime())
        }
    }
}
