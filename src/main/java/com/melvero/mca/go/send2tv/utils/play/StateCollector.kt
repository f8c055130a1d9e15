/*
 * Passes each player state on to Send2TVPlayImplSTB and stores it as current state, but only while
 * the launch timer is not running. States that arrive during a launch are dropped, not queued.
 */
package com.melvero.mca.go.send2tv.utils.play

import arrow.core.toOption
import com.melvero.mca.go.send2tv.api.playerState.PlayState
import com.melvero.mca.go.send2tv.log.Send2TVLog
import kotlinx.coroutines.flow.FlowCollector

internal class StateCollector(
    private val stb: Send2TVPlayImplSTB
) : FlowCollector<PlayState> {
    override suspend fun emit(value: PlayState) {
        Send2TVLog.d("Received state $value from ${stb.javaClass.simpleName}")

        stb.apply {
            if (!contentLaunchTimer.isTimerRunning()) {
                value.toOption().also { state ->
                    sendState(state)
                    currentState = state
                }
            }
        }
    }
}
