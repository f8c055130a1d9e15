/*
 * Contract for pairing with a Send2TVDevice, where the pairing state carries the device together
 * with a type-specific value T.
 */
package com.melvero.mca.go.send2tv.repository.pair

import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.pair.PairingState
import com.melvero.mca.go.send2tv.error.GrapheneError
import arrow.core.Try
import kotlinx.coroutines.flow.Flow

internal interface Pairer<T> {
    fun forceUnpaired()
    val pairingState: Flow<PairingState<Pair<Send2TVDevice, T>>>

    @Throws(GrapheneError::class)
    suspend fun pair(device: Send2TVDevice): Try<Unit>

    suspend fun unpair(): Try<Unit>
}
