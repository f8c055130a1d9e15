/*
 * Collects LiveChannelsState emissions and asks the delegate to refresh its view once loading has
 * ended.
 */
package app.player.live

import app.catalog5.LoadState
import app.epg.LiveChannelsState
import kotlinx.coroutines.flow.FlowCollector

class ScheduleStateCollector constructor(private val delegate: LivePlayerViewModelDelegateImpl) :
    FlowCollector<LiveChannelsState> {

    override suspend fun emit(value: LiveChannelsState) {
        handleState(
            state = value
        )
    }

    /** Refreshes the view once loading the channels has ended */
    private suspend fun handleState(state: LiveChannelsState) {
        // Any other processStatus is ignored, so intermediate loading emissions trigger no view
        // update.
        if (state.processStatus == LoadState.END) {
            delegate.updateView()
        }
    }
}
