/*
 * Declares the live program schedule store, which is also a VersionedCache. Programs are replaced
 * as a batch together with an EPG version, and that version can be observed as a Flow. Each cache
 * key gets its own timestamp, which is checked against a cache time in milliseconds. Reads cover
 * the program airing at a given time, channel time ranges, a program ID and filtered queries.
 */
package app.data

import com.melvero.mca.gvpclient.model.ProgramFilter
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import kotlinx.coroutines.flow.Flow

interface LiveScheduleStore : VersionedCache {
    suspend fun replacePrograms(programs: List<LiveSchedule>, epgVersion: Long): Boolean
    suspend fun isCacheValid(cacheKey: String, cacheTimeMs: Long): Boolean
    fun observeEpgVersion(): Flow<Long?>
    suspend fun getLastEpgTimestamp(): Long?
    suspend fun putCacheTimestamp(cacheKey: String, datetime: Long)
    fun getCurrentProgram(channelId: Long, eventTime: Long): LiveSchedule?
    fun getSchedules(channelIds: List<Long>, fromTime: Long, toTime: Long): List<LiveSchedule>?
    suspend fun getSchedulesForChannel(channelId: Long, limitPrograms: Int): List<LiveSchedule>?
    fun getProgram(programId: Long): LiveSchedule?
    fun getCachedSchedules(channelIds: List<Long>): List<LiveSchedule>
    suspend fun getFilteredSchedules(filter: List<ProgramFilter>, start: Long, end: Long): List<LiveSchedule>?
}
