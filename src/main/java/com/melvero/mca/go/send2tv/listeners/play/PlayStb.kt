/*
 * Starts STB player playback within the stored coroutine scope each time it is invoked.
 */
package com.melvero.mca.go.send2tv.listeners.play

import kotlinx.coroutines.CoroutineScope

class PlayStb(
    private val impl: Send2TVPlayImpl,
    private val scope: CoroutineScope,
) : () -> Unit {
    override fun invoke() {
        impl.playerSTB.play(scope)
    }
}
