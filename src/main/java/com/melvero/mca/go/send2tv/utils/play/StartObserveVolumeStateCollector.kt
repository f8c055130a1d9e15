/*
 * Mirrors each Int emitted by an upstream flow into the player's volume state flow.
 */
package com.melvero.mca.go.send2tv.utils.play

import kotlinx.coroutines.flow.FlowCollector

internal class StartObserveVolumeStateCollector(
    private val playImpl: Send2TVPlayImpl
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        playImpl._volume.value = value
    }
}
