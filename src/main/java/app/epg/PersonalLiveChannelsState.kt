/*
 * Sealed load states for personal live channels; Idle starts at version 0 with START status, and
 * the updating state forwards its version and event.
 */
package app.epg

import app.catalog5.LoadState

sealed class PersonalLiveChannelsState(
    val version: Long,
    val processStatus: LoadState = LoadState.START,
) {
    object Idle : PersonalLiveChannelsState(0)

    data class UpdatingPersonalLiveChannels(
        val epgVersion: Long,
        val event: LoadState,
    ) : PersonalLiveChannelsState(epgVersion, event)
}
