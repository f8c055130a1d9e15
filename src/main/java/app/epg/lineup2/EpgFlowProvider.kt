/*
 * Exposes the repository's live-channel state flow; every read of epgFlow calls observeState
 * again.
 */
package app.epg.lineup2

import app.epg.EPGRepository as EpgRepository
import app.epg.LiveChannelsState
import kotlinx.coroutines.flow.Flow

class EpgFlowProvider(private val epgRepository: EpgRepository) {

    val epgFlow: Flow<LiveChannelsState>
        get() = epgRepository.observeState()

}
