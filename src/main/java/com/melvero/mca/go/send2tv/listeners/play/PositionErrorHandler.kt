package com.melvero.mca.go.send2tv.listeners.play

import arrow.core.Option

import com.melvero.mca.go.player.tracking.position.PlayerPosition

/** Error callback of observeGetSend2TVPlayerPosition: logs the error and resets the position. */
internal class PositionErrorHandler(
    private val stb: Send2TVPlayImplSTB
) : (Throwable) -> Unit {

    override fun invoke(e: Throwable) {
        stb.log(e)
        // Position and duration both become -1, the same value defaultDuration falls back to.
        PlayerPosition.updateWithDuration(-1L, -1L)
        stb.sendPosition(Option.empty())
    }
}
