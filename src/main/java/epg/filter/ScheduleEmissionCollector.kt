/*
 * Reacts to each emitted navigation time. Null changes nothing but is stored as -1. A change that
 * isDurationAtLeast rates as at least 24 from lastSelectedTime reloads schedules at once, and any
 * other change restarts a delayed reload job. Every emission ends by writing
 * mutableMaxSelectableTime.
 */
package epg.filter

import beldeza.EpgTimeUtils.isDurationAtLeast
import kotlinx.coroutines.flow.FlowCollector

/** Applies EPG navigation time changes and schedules the corresponding selector refresh. */
internal class ScheduleEmissionCollector(
    private val viewModel: EPGActivityViewModel,
    private val channelIds: List<Long>,
) : FlowCollector<Long?> {
    override suspend fun emit(value: Long?) {
        when {
            value == null -> Unit
            value.isDurationAtLeast(viewModel.lastSelectedTime, 24) -> {
                viewModel.selectJob?.cancel()
                viewModel.selectJob = null
                viewModel.lastSelectedTime = value
                viewModel.loadLiveSchedulesForChannels(channelIds)
            }

            else -> {
                viewModel.selectJob?.cancel()
                // Cancelling before relaunching keeps at most one pending delayed reload, so rapid
                // emissions collapse into one.
                viewModel.selectJob = viewModel.launch {
                    SelectSchedulesDelayCoroutine(
                        viewModel = viewModel,
                        channelIds = channelIds,
                    ).invoke()
                }
            }
        }

        viewModel.mutableMaxSelectableTime.value = value ?: -1
    }
}
