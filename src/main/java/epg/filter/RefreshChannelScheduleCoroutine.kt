/*
 * Rebuilds one displayed channel's programs from schedules keyed by channel id. That channel's
 * schedules are gap-filled between nowTimestamp and the maximum selectable time, assigned to the
 * channel, and passed to refreshSchedules. If the map has no entry for the channel, or that call
 * yields null, the existing programs lose their expired items, and one empty LiveSchedule replaces
 * them when nothing remains.
 */
package epg.filter

import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.fillGapsBetweenProgramsFrom
import com.melvero.mca.gvpclient.model.app.removeExpiredLiveSchedules
import epg.LiveChannelItemEpg

/** Fills one displayed channel's programs, falling back to its unexpired programs or an empty schedule. */
internal class RefreshChannelScheduleCoroutine(
    private val schedules: Map<Long, List<LiveSchedule>>,
    private val channelItem: LiveChannelItemEpg,
    private val viewModel: EPGActivityViewModel,
) {
    suspend operator fun invoke() {
        // Recordings are matched on the (channelId, startTime) pair, and a schedule with no match
        // gets a null pvrSchedule.
        val scheduledPrograms =
            schedules[channelItem.liveChannel.id]
                ?.fillGapsBetweenProgramsFrom(
                    startTime = viewModel.nowTimestamp,
                    endTime = viewModel.mutableMaxSelectableTime.value,
                )?.onEach { schedule ->
                    schedule.pvrSchedule = viewModel.pvrRecordingsByKey[
                        schedule.channelId to schedule.startTime,
                    ]
                }

        val refreshed = scheduledPrograms?.let { programs ->
            channelItem.liveChannel.programs = programs
            viewModel.refreshSchedules(channelItem.liveChannel)
        }

        refreshed ?: run {
            channelItem.liveChannel.programs = channelItem.liveChannel.programs.removeExpiredLiveSchedules()
            if (channelItem.liveChannel.programs.isEmpty()) {
                channelItem.liveChannel.programs = listOf(LiveSchedule())
            }
        }
    }
}
