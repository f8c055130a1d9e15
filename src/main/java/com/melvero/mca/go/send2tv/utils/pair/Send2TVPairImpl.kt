/*
 * Sends pair and unpair requests to a Send2TVPairer and answers every state query by reading from
 * a Send2TVPairing. Commands and state therefore come from two separate collaborators, and the
 * getters reflect whatever that pairing currently stores.
 */
package com.melvero.mca.go.send2tv.utils.pair

import arrow.core.Option

import com.melvero.mca.go.send2tv.api.discover.RemoteType
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.pair.Send2TVPairer
import com.melvero.mca.go.send2tv.log.Send2TVLog

import org.koin.core.component.KoinComponent

class Send2TVPairImpl(private val pairer: Send2TVPairer, private val pairing : Send2TVPairing ) : Send2TVPair, KoinComponent {

    override suspend fun pair(send2TVDevice: Send2TVDevice) {
        // Any Exception from the pairer is logged and not rethrown, so a failed attempt returns
        // normally and its outcome is visible only through the pairing state.
        try {
            pairer.pair(send2TVDevice)
        } catch (e: Exception) {
            Send2TVLog.e("Pair Impl : $e")
        }

    }

    override suspend fun unPair() {
        try {
            pairer.unpair()
        } catch ( e : Exception ) {
            Send2TVLog.e("UnPair Impl : $e")
        }

    }

    override val currentDeviceType: Option<RemoteType>
        get() = pairing.currentPairedDeviceType

    override val currentPairedDevice: Option<Send2TVDevice>
        get() = pairing.currentPairedDevice

    override val isConnected: Boolean
        get() = pairing.isConnected
}
