/*
 * Forwards each observed volume level, unchanged, to impl.updateVolume.
 */
package com.melvero.mca.go.send2tv.listeners.play

class Send2TVPlayImplStartObserveVolumeState1(
        private val impl: Send2TVPlayImpl
) : (Int) -> Unit {

    override fun invoke(volumeLevel: Int) {
        impl.updateVolume(volumeLevel)
    }

}
