/*
 * Declares suspend pairing and unpairing for a Send2TVDevice, plus read-only views of the
 * connection, the paired device and its remote type.
 */
package com.melvero.mca.go.send2tv.utils.pair

import arrow.core.Option

import com.melvero.mca.go.send2tv.api.discover.RemoteType
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice

interface Send2TVPair {

    suspend fun pair(send2TVDevice: Send2TVDevice)

    suspend fun unPair()

    val isConnected : Boolean

    val currentDeviceType : Option<RemoteType>

    val currentPairedDevice: Option<Send2TVDevice>

}
