/*
 * Logs, under the impl's TAG, that the player could not go back to live.
 */
package com.melvero.mca.go.send2tv.listeners.play

class LaunchLiveFailed(private val impl: Send2TVPlayImpl) : () -> Unit {
    override fun invoke() {
        impl.log("[${impl.TAG}.backToLive] player Can´t back to live")
    }
}
