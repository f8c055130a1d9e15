/*
 * Logs that the player could not play, tagged with the impl's TAG.
 */
package com.melvero.mca.go.send2tv.listeners.play

class PlayFailed(private val impl: Send2TVPlayImpl) : () -> Unit {
    override fun invoke() {
        impl.log("[${impl.TAG}.play] player Can´t play")
    }
}
