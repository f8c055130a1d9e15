package com.melvero.mca.go.send2tv.listeners.play

import arrow.core.Option

/** Error callback of observeGetSend2TVPlayerState: logs the error and clears the state. */
internal class StateErrorHandler(
    private val stb: Send2TVPlayImplSTB
) : (Throwable) -> Unit {

    override fun invoke(e: Throwable) {
        stb.log(e)
        // An empty Option tells the view there is no known state.
        stb.sendState(Option.empty())
        stb.currentState = Option.empty()
    }
}
