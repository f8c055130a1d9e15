/*
 * Logs that the player could not pause, tagged with the impl's TAG.
 */
package com.melvero.mca.go.send2tv.listeners.play

class PauseFailed(private val impl: Send2TVPlayImpl) : () -> Unit {
    override fun invoke() {
        impl.log("[${impl.TAG}.pause] player Can´t pause")
    }
}
