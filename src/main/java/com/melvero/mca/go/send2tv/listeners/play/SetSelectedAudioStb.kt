/*
 * Passes the stored audioKey to the STB player's setSelectedAudio within the stored coroutine
 * scope, on each invoke.
 */
package com.melvero.mca.go.send2tv.listeners.play

import kotlinx.coroutines.CoroutineScope

class SetSelectedAudioStb(
    private val impl: Send2TVPlayImpl,
    private val scope: CoroutineScope,
    private val audioKey: String,
) : () -> Unit {
    override fun invoke() {
        impl.playerSTB.setSelectedAudio(scope, audioKey)
    }
}
