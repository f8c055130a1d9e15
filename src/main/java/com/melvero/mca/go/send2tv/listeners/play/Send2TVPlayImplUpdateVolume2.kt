/*
 * When invoked, passes the captured volume and scope to impl.playerSTB.updateVolume, with no range
 * check on the value.
 */
package com.melvero.mca.go.send2tv.listeners.play

import kotlinx.coroutines.CoroutineScope

class Send2TVPlayImplUpdateVolume2(
        private val impl: Send2TVPlayImpl,
        private val volume: Int,
        private val scope: CoroutineScope
) : () -> Unit {

    override fun invoke() {
        impl.playerSTB.updateVolume(volume, scope)
    }

}
