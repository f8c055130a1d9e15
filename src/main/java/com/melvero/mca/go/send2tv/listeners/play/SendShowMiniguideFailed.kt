/*
 * Logs a sendShowMiniguide failure line tagged with the impl's TAG.
 */
package com.melvero.mca.go.send2tv.listeners.play

class SendShowMiniguideFailed(private val impl: Send2TVPlayImpl) : () -> Unit {
    override fun invoke() {
        impl.log("[${impl.TAG}.sendShowMiniguide] failed")
    }
}
