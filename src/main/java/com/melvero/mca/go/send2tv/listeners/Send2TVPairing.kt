package com.melvero.mca.go.send2tv.listeners

import arrow.core.Option
import com.melvero.mca.go.send2tv.api.discover.RemoteType
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.pair.PairingState
import io.reactivex.Observable

interface Send2TVPairing {

    /**
     * Listener del estado del emparejamiento
     */
    val pairingState: Observable<PairingState<Send2TVDevice>>

    /**
     * Dispositivo emparejado actualmente
     */
    var currentPairedDevice: Option<Send2TVDevice>

    /**
     * Tipo del dispositivo emparejado actualmente
     */
    var currentPairedDeviceType: Option<RemoteType>

    /**
     * Evalua si el producto esta conectado con un STB/CC
     */
    val isConnected: Boolean

    /**
     * The command lambdas may return any value. noCommand defaults to a no-op, so callers can
     * leave it out.
     */
    fun launchCommand(ccCommand: () -> Any, stbCommand: () -> Any, noCommand: () -> Unit = {})
}
