/*
 * Logs that the player could not seek, tagged with the impl's TAG.
 */
package com.melvero.mca.go.send2tv.listeners.play

class SeekFailed(private val impl: Send2TVPlayImpl) : () -> Unit {
    override fun invoke() {
        impl.log("[${impl.TAG}.seek] player Can´t seek")
    }
}
