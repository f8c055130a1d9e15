/*
 * Pairs with one device or unpairs, returning results as a Try, and publishes progress as a Flow
 * of pairing states.
 */
package com.melvero.mca.go.send2tv.api.pair

import kotlinx.coroutines.flow.Flow

import arrow.core.Try

import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.error.GrapheneError
import com.melvero.mca.go.send2tv.error.PairingFailed

interface Send2TVPairer {

    @Throws(GrapheneError::class, PairingFailed::class)
    suspend fun pair(device: Send2TVDevice): Try<Unit>
    suspend fun unpair(): Try<Unit>
    val pairingState: Flow<PairingState<Send2TVDevice>>

}
