package com.melvero.mca.go.send2tv.listeners.play

import arrow.core.Option

/**
 * Success callback of observeGetSend2TVPlayerVolume: sends the new volume
 * to the view and stores it as the current volume of the STB.
 */
internal class VolumeSuccessHandler(
    private val stb: Send2TVPlayImplSTB
) : (Int) -> Unit {

    override fun invoke(value: Int) {
        // The same Option instance is sent and stored, so the view and currentVolume hold equal
        // values.
        val option = Option.just(value)
        stb.sendVolume(option)
        stb.currentVolume = option
    }
}
