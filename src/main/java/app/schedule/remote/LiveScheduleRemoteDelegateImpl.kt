/*
 * Serves live schedule data from two injected sources. It offers a flow of schedules for a set of
 * channels over a time window, lookups by schedule id or by channel and instant, and a schedule
 * count as text. The suspending lookups run on the IO-qualified dispatcher and turn their Either
 * outcome into a Result. The callback variants pass those same suspend lookups to
 * launchToCallbackTyped together with the caller's scope. The by-time lookup snaps the instant
 * down to a quarter-hour and queries one fifteen-minute window.
 */
package app.schedule.remote

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import app.di3.Qualifiers
import app.catalog5.launchToCallbackTyped
import app.config.ResultCallback
import app.error.GVPClientException
import app.datasource.LiveScheduleDataSource
import app.datasource.SchedulesDataSource
import arrow.core.Either
import arrow.core.flatMap
import app.result.Result
import app.result.toResult
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.quadezo.toLiveSchedule
import java.util.Calendar
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn

class LiveScheduleRemoteDelegateImpl : LiveScheduleRemoteDataSource, KoinComponent {

    private val scheduleRepository: LiveScheduleDataSource by inject()

    private val catalogSource: SchedulesDataSource by inject()

    override fun observeSchedulesByChannels(
        channelIds: List<Long>,
        startTime: Long,
        endTime: Long
    ): Flow<List<LiveSchedule>> {
        // flowOn moves the upstream work onto the IO dispatcher, and catch sits after it, so
        // failures raised there are absorbed too and collectors see a normal completion.
        return scheduleRepository.observeLiveSchedules(channelIds, startTime, endTime, false)
            .flowOn(get<CoroutineDispatcher>(Qualifiers.IO))
            .catch {
                // Errors end the flow without emitting anything.
            }
    }

    override fun observeLiveScheduleOnChannelByTime(
        channelId: Long,
        time: Long,
        callback: ResultCallback<LiveSchedule>,
        scope: CoroutineScope
    ) {
        launchToCallbackTyped({ getLiveScheduleOnChannelByTime(channelId, time) }, callback, scope)
    }

    override fun observeLiveScheduleById(
        scheduleId: Long,
        callback: ResultCallback<LiveSchedule>,
        scope: CoroutineScope
    ) {
        launchToCallbackTyped({ getLiveScheduleById(scheduleId) }, callback, scope)
    }

    /**
     * The result is the count from getScheduleCount rendered by the string template, so a count of
     * 12 becomes "12".
     */
    override fun buildChannelScheduleQuery(
        channelIds: List<Long>,
        epgVersion: Long,
        startTime: Long,
        endTime: Long
    ): String = "${scheduleRepository.getScheduleCount(channelIds, epgVersion, startTime, endTime)}"

    override suspend fun getLiveScheduleById(scheduleId: Long): Result<GVPClientException, LiveSchedule> {
        return withContext(get<CoroutineDispatcher>(Qualifiers.IO)) {
            // Negative ids are rejected before any data source call, while zero is passed through.
            if (scheduleId < 0) {
                return@withContext Either.left(GVPClientException("schedule id not valid!"))
            }
            // The lookup key prefixes the id, so 42 becomes "LSC42". Only the first element of the
            // returned list is used, and any further matches are ignored.
            return@withContext scheduleRepository.getSchedulesByProgramIds(listOf("LSC$scheduleId"))
                .flatMap {
                    if (it.isNotEmpty()) {
                        Either.right(it[0])
                    } else {
                        Either.left(GVPClientException("no program found"))
                    }
                }
        }.toResult()
    }

    /**
     * Queries the 15-minute block containing [time] and returns the program airing at [time],
     * falling back to the first program of the block.
     *
     * @param channelId Id of the channel to fetch.
     * @param time Instant, in seconds, to look up.
     */
    override suspend fun getLiveScheduleOnChannelByTime(
        channelId: Long,
        time: Long
    ): Result<GVPClientException, LiveSchedule> {
        // For a time of 10:37:20, the window runs from 10:30:00 to 10:45:00, since the end is the
        // start plus 900 seconds.
        val roundStarTimeSec = roundToQuarterHour(time)
        val roundEndTimeSec = roundStarTimeSec + (15 * 60)
        return withContext(get<CoroutineDispatcher>(Qualifiers.IO)) {
            val result = catalogSource.getSchedules(
                channelIds = mutableListOf(channelId),
                startTimeSec = roundStarTimeSec,
                endTimeSec = roundEndTimeSec
            )
            return@withContext result.flatMap { items ->
                if (items.isEmpty()) {
                    return@flatMap Either.left(GVPClientException("no program found"))
                }

                // The match below is half-open, so a program whose endTime equals time is not
                // chosen.
                val liveSchedules = items.toLiveSchedule()

                // find exact program
                val liveSchedule = liveSchedules.firstOrNull {
                    (it.startTime <= time) && (time < it.endTime)
                }

                // The fallback is the first item in the order the source returned it, and it need
                // not cover time.
                return@flatMap Either.right(liveSchedule ?: items[0].toLiveSchedule())
            }
        }.toResult()
    }

    private fun roundToQuarterHour(timeInSeconds: Long): Long {
        // The minute field is read in the default time zone, so the quarter boundaries follow
        // local wall-clock minutes.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timeInSeconds * 1000

        val minutes = calendar.get(Calendar.MINUTE)
        // Minute 37 gives 37 - 7 = 30, and minute 45 stays 45.
        val roundedMinutes = minutes - (minutes % 15)

        calendar.set(Calendar.MINUTE, roundedMinutes)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)

        // Seconds and milliseconds are cleared above, so this division by 1000 loses nothing.
        return calendar.timeInMillis / 1000
    }

    companion object
}
