/*
 * Refreshes the programs of every displayed channel concurrently. One coroutine per channel is
 * launched in the caller's scope, each running RefreshChannelScheduleCoroutine with the shared
 * schedule map, and the call suspends until all of them finish.
 */
package epg.filter

import com.melvero.mca.gvpclient.model.app.LiveSchedule
import epg.LiveChannelItemEpg
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch

/** Fills every displayed channel with its schedules. */
internal class RefreshLiveChannelProgramsCoroutine(
    private val channelSchedules: Map<Long, List<LiveSchedule>>?,
    private val viewModel: EPGActivityViewModel,
    private val channels: List<LiveChannelItemEpg>,
) {
    suspend fun refreshLiveChannelPrograms(scope: CoroutineScope) {
        // A null or empty map skips the work and leaves every channel unchanged.
        if (channelSchedules.isNullOrEmpty()) {
            return
        }

        channels
            .map { channelItem ->
                scope.launch {
                    RefreshChannelScheduleCoroutine(
                        schedules = channelSchedules,
                        channelItem = channelItem,
                        viewModel = viewModel,
                    ).invoke()
                }
            }.joinAll()
    }
}
