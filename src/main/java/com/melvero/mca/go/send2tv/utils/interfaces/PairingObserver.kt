/*
 * Gives an implementer two ways to follow the pairing-state flow of its Send2TVPairing. One maps
 * each state to an optional device, and the other passes the raw state through. Both log each
 * state before calling the block. Both suspend for as long as the flow is collected.
 */
package com.melvero.mca.go.send2tv.utils.interfaces

import arrow.core.Option
import arrow.core.toOption
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.pair.Paired
import com.melvero.mca.go.send2tv.api.pair.Pairing
import com.melvero.mca.go.send2tv.api.pair.PairingState
import com.melvero.mca.go.send2tv.log.Send2TVLog
import com.melvero.mca.go.send2tv.utils.pair.Send2TVPairing
import kotlinx.coroutines.flow.Flow

interface PairingObserver {
    val send2TVPairing: Send2TVPairing

    private fun getPairingState(): Flow<PairingState<Send2TVDevice>> =
        send2TVPairing.pairingState

    /**
     * Paired and Pairing both hand block the current device wrapped by toOption. Every other state
     * gets Option.empty(), so block runs on every emission.
     */
    suspend fun observePairingDevice(block: suspend (value: Option<Send2TVDevice>) -> Unit) {
        // Each call collects the flow afresh, so two observers mean two separate collectors.
        getPairingState().collect { pairingState ->
            val state = pairingState
            Send2TVLog.log(state.toString())

            when (state) {
                is Paired -> block(state.device.toOption())
                is Pairing -> block(state.device.toOption())
                else -> block(Option.empty())
            }
        }
    }

    /**
     * Unlike observePairingDevice, no state is filtered or mapped: block receives each emission as
     * it arrives.
     */
    suspend fun observePairingState(block: suspend (value: PairingState<Send2TVDevice>) -> Unit) {
        getPairingState().collect { pairingState ->
            Send2TVLog.log(pairingState.toString())
            block(pairingState)
        }
    }
}
