/*
 * Error callback for volume observation that only logs the throwable through impl.log.
 */
package com.melvero.mca.go.send2tv.listeners.play

class Send2TVPlayImplStartObserveVolumeState2(
        private val impl: Send2TVPlayImpl
) : (Throwable) -> Unit {

    override fun invoke(e: Throwable) {
        impl.log(e)
    }

}
