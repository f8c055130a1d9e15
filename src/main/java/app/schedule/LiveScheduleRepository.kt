/*
 * Declares the live-schedule repository contract, which extends three other interfaces with
 * lookups by channel, time range and EPG version. It also adds refresh calls, some suspending and
 * some blocking.
 */
package app.schedule

import app.epg.EpgVersionSource
import app.epg2.EpgFilter
import app.schedule.remote.LiveScheduleCache
import app.schedule.remote.LiveScheduleRemoteDataSource
import com.melvero.mca.gvpclient.model.app.LiveSchedule

interface LiveScheduleRepository : LiveScheduleRemoteDataSource, LiveScheduleCache, EpgVersionSource {

    suspend fun getUpcomingLiveSchedules(
        channelId: Long,
        limitPrograms: EpgFilter
    ): List<LiveSchedule>

    /**
     * When the caller passes no event, a fixed default event string is used.
     */
    suspend fun updateTodaySchedulesSuspend(
        event: String = "com.melvero.mca.gvpclient.repositories.schedule.liveschedules"
    )

    suspend fun updateSchedulesSince(
        timestamp: Long
    )

    fun getLiveSchedules(channelIds: List<Long>): List<LiveSchedule>

    fun getLiveSchedulesInRange(
        channelIds: List<Long>,
        fromTime: Long,
        toTime: Long
    ): List<LiveSchedule>

    /**
     * Returns null when the channel has no schedule to give back.
     */
    suspend fun getLiveSchedule(channelId: Long): LiveSchedule?

    suspend fun getLatestVersion(): Long
}
