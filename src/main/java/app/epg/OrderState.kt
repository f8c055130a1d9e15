/*
 * Sealed states for updating the personal live-channel order; Idle has version 0 and START status.
 */
package app.epg

import app.catalog5.LoadState

sealed class OrderState(
    val version: Long,
    val processStatus: LoadState = LoadState.START,
) {
    object Idle : OrderState(0)

    data class UpdatingPersonalLiveChannelsOrder(
        val epgVersion: Long,
        val event: LoadState,
    ) : OrderState(epgVersion, event)
}
