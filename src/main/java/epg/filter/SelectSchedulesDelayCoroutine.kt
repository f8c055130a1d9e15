/*
 * Delayed half of the reload: after five seconds it reloads schedules only if the latest maximum
 * selectable time differs from lastSelectedTime, then clears selectJob.
 */
package epg.filter

import kotlinx.coroutines.delay

/** Waits briefly before selecting schedules for the latest navigation time. */
internal class SelectSchedulesDelayCoroutine(
    private val viewModel: EPGActivityViewModel,
    private val channelIds: List<Long>,
) {
    suspend operator fun invoke() {
        delay(5000)
        if (viewModel.lastSelectedTime != viewModel.maxSelectableTimeFlow.value) {
            viewModel.lastSelectedTime = viewModel.maxSelectableTimeFlow.value
            viewModel.loadLiveSchedulesForChannels(channelIds)
        }
        viewModel.selectJob = null
    }
}
