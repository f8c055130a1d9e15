/*
 * Defines the contract for a local cache of live schedule programmes, covering cache-key
 * timestamps and validity, saving schedules together with an EPG version, and lookups by channel,
 * time range, filter or program id. Lookups come as suspend functions, plain blocking functions,
 * or callback variants that run in a caller-supplied coroutine scope.
 */
package app.schedule.remote

import app.config.SingleCallback
import com.melvero.mca.gvpclient.model.ProgramFilter
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

interface LiveScheduleCache {

    suspend fun setCacheKeyTime(cacheKey: String, datetime: Long)

    suspend fun isCacheKeyValid(cacheKey: String): Boolean

    suspend fun saveSchedules(programs: List<LiveSchedule>, epgVersion: Long): Boolean

    /**
     * These two lookups are not suspend functions, so they return their result directly to the
     * caller.
     */
    fun getSchedulesForChannels(channelIds: List<Long>): List<LiveSchedule>

    fun getSchedulesInRange(channelIds: List<Long>, fromTime: Long, toTime: Long): List<LiveSchedule>

    suspend fun getProgramsForChannel(channelId: Long, limitPrograms: Int): List<LiveSchedule>

    suspend fun getProgramsByFilter(filter: List<ProgramFilter>, start: Long, end: Long): List<LiveSchedule>

    suspend fun getCurrentProgram(channelId: Long): LiveSchedule?

    suspend fun getLiveSchedule(channelId: Long, eventTime: Long): LiveSchedule?

    suspend fun getProgram(programId: Long): LiveSchedule?

    fun fetchProgramAsync(programId: Long, callback: SingleCallback<LiveSchedule?>, scope: CoroutineScope)

    /**
     * The result or null is delivered through the callback rather than returned.
     */
    fun fetchLiveScheduleAsync(channelId: Long, eventTime: Long, callback: SingleCallback<LiveSchedule?>, scope: CoroutineScope)

    fun observeChannel(channelId: Long, callback: SingleCallback<LiveSchedule?>, scope: CoroutineScope)

    /**
     * Exposed as a Flow so collectors can react to each new version.
     */
    fun observeEpgVersion(): Flow<Long>

    suspend fun setEpgVersion(epgVersion: Long)

    suspend fun getEpgVersion(): Long

    suspend fun clearCache()

}
