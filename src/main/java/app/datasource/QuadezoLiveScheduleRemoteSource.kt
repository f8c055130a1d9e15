/*
 * Supplies live schedules through Koin-injected request objects: a channel request is given
 * channel ids and a time window, and its paginated flow is mapped to LiveSchedule lists.
 * Program-id lookups use a separate fetcher whose single result keeps its error side untouched.
 * The schedule count is computed locally from the request parameters, with no request made.
 */
package app.datasource

import app.catalog5.joinWithPrefix
import app.error.GVPClientException
import arrow.core.Either
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.quadezo.toLiveSchedule
import quadezo.schedules.QuadezoChannelRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class QuadezoLiveScheduleRemoteSource :LiveScheduleDataSource,KoinComponent {
    override fun observeLiveSchedules(
        channelIds: List<Long>,
        startTime: Long,
        endTime: Long,
        filterByChannelMap: Boolean
    ): Flow<List<LiveSchedule>> {
        return  get<QuadezoChannelRequest>().run {
            // Channel ids are sent as decimal strings, so 101L becomes "101".
            this.pids = channelIds.map { it.toString() }
            // Both setters run before the paginated flow is built; each emission's content list is
            // converted item by item.
            setTimeWindow(startTime, endTime,filterByChannelMap)
            getDataPaginatedFlow().map{ it.content.list.map { item ->
                item.toLiveSchedule()
            } }
        }

    }

    override fun getScheduleCount(
        channelIds: List<Long>,
        epgVersion: Long,
        startTime: Long,
        endTime: Long
    ): Int {
        val start = startTime
        val end = endTime
        val cachePrefix = "LCH"

        // Key built from all request parameters; its hash identifies the request
        val scheduleKey =
            "${joinWithPrefix(channelIds, cachePrefix, true)}&epgVersion=$epgVersion&startTime=$start&endTime=$end"

        // Equal parameters always give the same Int, since String.hashCode depends only on the
        // characters.
        return scheduleKey.hashCode();
    }

    override suspend fun getSchedulesByProgramIds(programIdList: List<String>): Either<GVPClientException, List<LiveSchedule>> {
        return get<ProgramLiveScheduleFetcher>().run {
            this.pids = programIdList
            // Either.map converts only a successful result; a GVPClientException passes through
            // unchanged.
            getData().map {
                it.content.toLiveSchedule()
            }
        }
    }

}
