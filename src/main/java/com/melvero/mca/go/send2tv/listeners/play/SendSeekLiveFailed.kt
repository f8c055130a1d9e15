/*
 * Logs a failed live seek under the sendSeekLive label and the impl's TAG.
 */
package com.melvero.mca.go.send2tv.listeners.play

class SendSeekLiveFailed(private val impl: Send2TVPlayImpl) : () -> Unit {
    override fun invoke() {
        impl.log("[${impl.TAG}.sendSeekLive]  player Can´t seek")
    }
}
