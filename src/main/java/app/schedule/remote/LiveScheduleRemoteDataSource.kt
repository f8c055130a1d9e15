package app.schedule.remote

import app.config.ResultCallback
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import app.error.GVPClientException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import app.result.Result

/**
 * Schedule lookups come in three forms: a Flow for continuous updates, a callback paired with the
 * caller's scope, and a suspend call. The suspend call returns a Result, so failures come back as
 * GVPClientException values rather than being thrown.
 */
interface LiveScheduleRemoteDataSource {
    /**
     * Reactive observation of epg entries based on a list of [channelIds] for the defined
     * interval [startTime]-[endTime].
     */
    fun observeSchedulesByChannels(channelIds : List<Long>, startTime : Long, endTime : Long) : Flow<List<LiveSchedule>>

    /**
     * Reactive observation of scheduled entry identified by [scheduleId].
     */
    fun observeLiveScheduleById(scheduleId : Long, callback : ResultCallback<LiveSchedule>, scope: CoroutineScope)

    /**
     * Scheduled entry on a channel that is running at the specified [time].
     */
    fun observeLiveScheduleOnChannelByTime(channelId : Long, time : Long, callback : ResultCallback<LiveSchedule>, scope: CoroutineScope)

    /**
     * Retrieve the matching schedule identified by [scheduleId].
     */
    suspend fun getLiveScheduleById(scheduleId : Long) : Result<GVPClientException, LiveSchedule>

    /**
     * Retrieve the matching schedule on a channel that is running at the specified [time].
     */
    suspend fun getLiveScheduleOnChannelByTime(channelId : Long, time : Long) : Result<GVPClientException, LiveSchedule>

    /**
     * Builds the schedule query for [channelIds] and [epgVersion] in the interval [startTime]-[endTime].
     */
    fun buildChannelScheduleQuery(channelIds : List<Long>, epgVersion : Long, startTime : Long, endTime: Long): String
}
