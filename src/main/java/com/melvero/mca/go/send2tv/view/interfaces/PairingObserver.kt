package com.melvero.mca.go.send2tv.view.interfaces

import arrow.core.Option
import arrow.core.toOption
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.pair.Paired
import com.melvero.mca.go.send2tv.api.pair.Pairing
import com.melvero.mca.go.send2tv.api.pair.PairingState
import com.melvero.mca.go.send2tv.listeners.Send2TVPairing
import com.melvero.mca.go.utils.rx.subscribe
import io.reactivex.Observable

/**
 * Interface which represents the observer of device pairings
 */
interface PairingObserver : CompositeObservableContainer {

    /**
     * Listener which listens the device pairing events
     */
    val send2TVPairing: Send2TVPairing

    /**
     * Function to process the device of a pairing flow
     *
     * @param block function will have as param an option value with the paired or
     * pairing [Send2TVDevice], empty otherwise
     */
    fun observePairingDevice(block: (Option<Send2TVDevice>) -> Unit) {
        // Each call opens its own subscription, so calling both observe functions subscribes twice
        // to the same stream.
        pairingState().subscribe(disposables) {
            // Any state other than Paired or Pairing, including later additions, reaches the block
            // as an empty Option.
            when (it) {
                is Paired -> block.invoke(it.device.toOption())
                is Pairing -> block.invoke(it.device.toOption())
                else -> block.invoke(Option.empty<Send2TVDevice>())
            }
        }
    }

    /**
     * Function to process the a pairing flow
     *
     * @param block function will have as param a Pairing state object which contains
     * all the information about the pairing flow [Send2TVDevice]
     */
    fun observePairingState(block: (PairingState<Send2TVDevice>) -> Unit) {
        pairingState().subscribe(disposables) {
            block.invoke(it)
        }
    }

    /**
     * Both observe functions read the stream through here.
     */
    private fun pairingState(): Observable<PairingState<Send2TVDevice>> = send2TVPairing.pairingState
}
