/*
 * Logs that setSelectedAudio failed, including the audioKey so the failing selection can be
 * identified.
 */
package com.melvero.mca.go.send2tv.listeners.play

class SetSelectedAudioFailed(
    private val impl: Send2TVPlayImpl,
    private val audioKey: String,
) : () -> Unit {
    override fun invoke() {
        impl.log("[${impl.TAG}.setSelectedAudio] player Can´t setSelectedAudio $audioKey")
    }
}
