/*
 * A no-argument action that only logs the volume level that could not be applied.
 */
package com.melvero.mca.go.send2tv.listeners.play

class Send2TVPlayImplUpdateVolume3(
        private val impl: Send2TVPlayImpl,
        private val volume: Int
) : () -> Unit {

    override fun invoke() {
        impl.log("[${impl.TAG}.updateVolume] player Can´t updateVolume to $volume")
    }

}
