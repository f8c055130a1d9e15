package com.melvero.mca.go.send2tv.listeners.play

import arrow.core.Option

/** Error callback of observeGetSend2TVPlayerVolume: logs the error and clears the volume. */
internal class VolumeErrorHandler(
    private val stb: Send2TVPlayImplSTB
) : (Throwable) -> Unit {

    override fun invoke(e: Throwable) {
        stb.log(e)
        // Empty rather than zero, so the view sees an unknown volume, not silence.
        stb.sendVolume(Option.empty())
        stb.currentVolume = Option.empty()
    }
}
