/*
 * Declares the EPG data contract: clearing and cleaning stored data, reading channels through an
 * EpgFilter by status or id, reading schedules keyed by channel id, and reading the current EPG
 * version.
 */
package app.epg2

import com.melvero.mca.gvpclient.model.LiveChannelStatus
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule

interface EpgRepository {
    suspend fun clearEpgData()
    suspend fun getChannelsForPrograms(programs: EpgFilter): List<LiveChannel>
    suspend fun getChannelsForProgramList(programs: EpgFilter): List<LiveChannel>
    suspend fun getChannelsForProgramsUpdate(programs: EpgFilter): List<LiveChannel>
    suspend fun getChannelsByStatus(liveChannelStatus: LiveChannelStatus, programs: EpgFilter): List<LiveChannel>
    suspend fun getChannelsByIds(channelIds: List<Long>, programs: EpgFilter): List<LiveChannel>
    /**
     * Unlike the other members, the two schedule lookups are not suspend functions, so they can be
     * called outside a coroutine.
     */
    fun getSchedulesByChannel(channelIds: List<Long>): Map<Long, List<LiveSchedule>>
    fun getSchedules(channelIds: List<Long>, fromTime: Long, toTime: Long): Map<Long, List<LiveSchedule>>
    suspend fun getCurrentEpgVersion(): Long
    /**
     * epgVersion defaults to null, so callers may omit it.
     */
    suspend fun cleanEPG(epgVersion: Long? = null)
}
