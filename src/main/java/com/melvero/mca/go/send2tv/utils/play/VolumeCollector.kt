/*
 * Wraps each volume level in an Option, sends it to Send2TVPlayImplSTB, then stores it as the
 * current volume.
 */
package com.melvero.mca.go.send2tv.utils.play

import arrow.core.Option
import kotlinx.coroutines.flow.FlowCollector

internal class VolumeCollector(
    private val stb : Send2TVPlayImplSTB
) : FlowCollector<Int> {

    override suspend fun emit(volumeLevel: Int) {
        Option.just(volumeLevel).also { volume ->
            stb.sendVolume(volume)
            stb.currentVolume = volume
        }
    }
}
