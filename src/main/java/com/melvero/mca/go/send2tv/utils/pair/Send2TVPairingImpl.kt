/*
 * Copies the pairer's pairing state into a local state flow and a stored paired device, and turns
 * each state transition into analytics calls and event-dispatcher callbacks. Collection starts in
 * init on ioScope, so the object reacts to transitions from construction onward. In the collector,
 * only a Paired emission stores a device. That stored device drives currentPairedDeviceType,
 * isConnected and launchCommand, which picks the Chromecast or STB command from its type, or runs
 * the fallback when nothing is stored.
 */
package com.melvero.mca.go.send2tv.utils.pair

import arrow.core.None
import arrow.core.Option
import arrow.core.Some

import com.melvero.mca.go.send2tv.api.discover.RemoteType
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.discover.isSTB
import com.melvero.mca.go.send2tv.api.pair.NotPaired
import com.melvero.mca.go.send2tv.api.pair.Paired
import com.melvero.mca.go.send2tv.api.pair.Pairing
import com.melvero.mca.go.send2tv.api.pair.PairingState
import com.melvero.mca.go.send2tv.api.pair.Send2TVPairer
import com.melvero.mca.go.send2tv.log.Send2TVLog
import com.melvero.mca.go.send2tv.models.toAnaliticsSend2TVDevice
import com.melvero.mca.go.send2tv.utils.interfaces.Send2TVAnalytics
import com.melvero.mca.go.send2tv.utils.interfaces.Send2TVEventDispatcher
import com.melvero.mca.go.send2tv.utils.launch.Send2TVLaunch

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class Send2TVPairingImpl(private val eventDispatcher: Send2TVEventDispatcher, private val analytics: Send2TVAnalytics, private val send2TVLaunch: Send2TVLaunch, private val ioScope: CoroutineScope) : Send2TVPairing, KoinComponent {

    private val pairer: Send2TVPairer by inject()

    /**
     * Starts as NotPaired, so a first NotPaired from the pairer sends no unpaired analytics and no
     * disconnect.
     */
    private val _pairingState = MutableStateFlow<PairingState<Send2TVDevice>>(NotPaired())

    override val pairingState : Flow<PairingState<Send2TVDevice>> = _pairingState.asStateFlow()

    override var currentPairedDevice: Option<Send2TVDevice> = Option.empty()

    init {
        observeSend2TVPairing()
    }

    override fun launchCommand(
        ccCommand : () -> Any,
        stbCommand : () -> Any,
        noCommand :  () -> Unit
        ) {

        when (val currentPairedDeviceType = currentPairedDeviceType) {

            is Some -> {
               when(currentPairedDeviceType.t) {
                   RemoteType.CHROMECAST -> ccCommand.invoke()
                   RemoteType.STB -> stbCommand.invoke()
               }
            }

            is None -> {
                // Reached whenever no device is stored, including while a Pairing attempt is still
                // in progress.
                Send2TVLog.e("There is no paired device")
                noCommand.invoke()
            }

        }
    }

    private fun observeSend2TVPairing() {
        ioScope.launch {
            pairer.pairingState.collect {

                // Captured before the overwrite below so the NotPaired branch can tell whether a
                // live pairing just ended.
                val oldPairingStatus = _pairingState.value
                Send2TVLog.d("pairingState : ${it::class.java}")
                sendPairingAnalytics(it, _pairingState.value)

                // The flow is updated before the callbacks in the when, but currentPairedDevice is
                // assigned only after it, so callbacks such as onSend2TVReady still see the
                // previous device and isConnected value.
                _pairingState.value = it

                // Only Paired stores a device. NotPaired and Pairing both replace it with
                // Option.empty().
                currentPairedDevice = when (it) {
                    is NotPaired -> {
                        // Reads the device stored by the previous update, so the STB state change
                        // fires only when that device exists and is an STB.
                        currentPairedDevice.orNull()?.type?.let { send2TVRemoteType ->
                            if (send2TVRemoteType.isSTB()) eventDispatcher.onSend2TVStateChanged(2)
                        }

                        // Reset and disconnect run only on a Paired to NotPaired transition, not
                        // when a Pairing attempt falls back to NotPaired.
                        if (oldPairingStatus is Paired<Send2TVDevice>) {
                            send2TVLaunch.reset()
                            eventDispatcher.onSend2TVDisconnect(0)
                        }

                        Option.empty()
                    }
                    is Pairing -> {
                        Send2TVLog.d("State Connecting : ${it.device}")
                        // Only STB devices report the connecting state, while the Paired branch
                        // reports its state change for every type.
                        if (it.device.type.isSTB())  eventDispatcher.onSend2TVStateChanged(3)

                        Option.empty()
                    }
                    is Paired ->  {
                        Send2TVLog.d("Paired device : ${it.device}")

                        eventDispatcher.onSend2TVStateChanged(4)
                        eventDispatcher.onSend2TVReady()

                        Option.just(it.device)
                    }

                }

            }
        }
    }

    private fun sendPairingAnalytics(
        newPairingStatus: PairingState<Send2TVDevice>,
        oldPairingStatus: PairingState<Send2TVDevice>
    ) {
        Send2TVLog.d("sendPairingAnalytics: ${newPairingStatus::class.java}")
        when (newPairingStatus) {
            is NotPaired -> {
                // Unpaired analytics fire only when leaving Paired and report the device held by
                // that old state.
                if (oldPairingStatus is Paired) analytics.onSend2TVUnpairedStatus(oldPairingStatus.device.toAnaliticsSend2TVDevice())
            }
            is Paired -> {
                analytics.onSend2TVPairedStatus(newPairingStatus.device.toAnaliticsSend2TVDevice())
            }
            else -> {}
        }
    }

    override val currentPairedDeviceType: Option<RemoteType>
        get() = when (val currentPairedDevice = currentPairedDevice) {

            is None -> {
                currentPairedDevice
            }

            is Some -> {
                Some(currentPairedDevice.t.type)
            }
        }

    override val isConnected: Boolean
        get() = currentPairedDevice.isEmpty().not()
}
