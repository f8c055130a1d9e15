/*
 * Exposes the pairing state as a flow and holds the paired device and its type. It also offers a
 * dispatcher that runs one of two commands depending on the paired remote type, or a fallback that
 * does nothing by default.
 */
package com.melvero.mca.go.send2tv.utils.pair

import arrow.core.Option

import com.melvero.mca.go.send2tv.api.discover.RemoteType
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.pair.PairingState

import kotlinx.coroutines.flow.Flow

interface Send2TVPairing {

    val pairingState : Flow<PairingState<Send2TVDevice>>

    fun launchCommand(
        ccCommand : () -> Any,
        stbCommand : () -> Any,
        noCommand :  () -> Unit = {}
    )

    val currentPairedDeviceType : Option<RemoteType>

    val isConnected : Boolean

    var currentPairedDevice: Option<Send2TVDevice>
}
