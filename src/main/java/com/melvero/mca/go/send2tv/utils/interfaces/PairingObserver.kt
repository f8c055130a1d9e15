package com.melvero.mca.go.send2tv.utils.interfaces

import b4.f_2
import b4.g_2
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
     * Paired and Pairing both hand block the current device wrapped by g_2.c. Every other state
     * gets f_2.a.a(), so block runs on every emission.
     */
    suspend fun observePairingDevice(block: suspend (value: f_2<Send2TVDevice>) -> Unit) {
        getPairingState().collect { pairingState ->
            val state = pairingState
            Send2TVLog.log(state.toString())

            // Without an else branch here, states other than Paired and Pairing would skip block.
            when (state) {
                is Paired -> block(g_2.c(state.device))
                is Pairing -> block(g_2.c(state.device))
                else -> block(f_2.a.a())
            }
        }
    }

    /**
     * Passes every state through unchanged, including non-device states.
     */
    suspend fun observePairingState(block: suspend (value: PairingState<Send2TVDevice>) -> Unit) {
        getPairingState().collect { pairingState ->
            Send2TVLog.log(pairingState.toString())
            block(pairingState)
        }
    }
}
