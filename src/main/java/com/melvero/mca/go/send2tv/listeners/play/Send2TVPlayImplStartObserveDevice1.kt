/*
 * Stores each observed Option<Send2TVDevice> in impl.device after logging it.
 */
package com.melvero.mca.go.send2tv.listeners.play

import arrow.core.Option
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.playerState.PlayState

class Send2TVPlayImplStartObserveDevice1(
        private val impl: Send2TVPlayImpl
) : (Option<Send2TVDevice>) -> Unit {

    override fun invoke(t: Option<Send2TVDevice>) {
        impl.log("[${impl.TAG}.observePairingState] $t")
        impl.device = t
        // An empty option (no device) pushes Option.just(STOPPED) into impl.behaviorPlayerState,
        // while a present device leaves that state untouched.
        if (t.isEmpty()) {
            impl.behaviorPlayerState.a_(Option.just(PlayState.STOPPED))
        }
    }

}
