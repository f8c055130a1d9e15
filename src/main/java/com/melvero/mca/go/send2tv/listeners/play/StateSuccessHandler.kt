package com.melvero.mca.go.send2tv.listeners.play

import arrow.core.Option

import com.melvero.mca.go.send2tv.api.playerState.PlayState

/**
 * Success callback of observeGetSend2TVPlayerState: sends the new state
 * to the view and stores it as the current state of the STB.
 */
internal class StateSuccessHandler(
    private val stb: Send2TVPlayImplSTB
) : (Option<PlayState>) -> Unit {

    override fun invoke(state: Option<PlayState>) {
        // As with content, the view is notified before currentState is overwritten.
        stb.sendState(state)
        stb.currentState = state
    }
}
