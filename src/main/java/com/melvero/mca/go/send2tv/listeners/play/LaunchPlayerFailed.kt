/*
 * Logs a launchPlayer failure line tagged with the impl's TAG; it does nothing else.
 */
package com.melvero.mca.go.send2tv.listeners.play

class LaunchPlayerFailed(private val impl: Send2TVPlayImpl) : () -> Unit {
    override fun invoke() {
        impl.log("[${impl.TAG}.launchPlayer] failed")
    }
}
