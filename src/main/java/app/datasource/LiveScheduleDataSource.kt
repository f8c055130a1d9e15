package app.datasource

import app.error.GVPClientException
import arrow.core.Either
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import kotlinx.coroutines.flow.Flow

/**
 * Data source contract for live schedule (EPG) information.
 */
interface LiveScheduleDataSource {

    /**
     * Observes live schedules for the specified channels and time window.
     *
     * @param channelIds List of channel IDs to observe schedules for
     * @param startTime Start of the time window
     * @param endTime End of the time window
     * @param filterByChannelMap Whether to filter results based on channel map configuration
     *
     * @return A Flow emitting lists of live schedules.
     */
    fun observeLiveSchedules(
        channelIds: List<Long>,
        startTime: Long,
        endTime: Long,
        filterByChannelMap: Boolean
    ): Flow<List<LiveSchedule>>

    /**
     * This is not suspending, unlike the other calls, so callers get the count synchronously.
     */
    fun getScheduleCount(
        channelIds: List<Long>,
        epgVersion: Long,
        startTime: Long,
        endTime: Long
    ): Int

    /**
     * Failures come back as a Left instead of being thrown.
     */
    suspend fun getSchedulesByProgramIds(
        programIdList: List<String>
    ): Either<GVPClientException, List<LiveSchedule>>
}
