/*
 * Sends a live seek to the CC player using the stored timestamp in seconds, within the stored
 * coroutine scope.
 */
package com.melvero.mca.go.send2tv.listeners.play

import kotlinx.coroutines.CoroutineScope

class SendSeekLiveCc(
    private val impl: Send2TVPlayImpl,
    private val scope: CoroutineScope,
    private val timeStampInSeconds: Long,
) : () -> Unit {
    override fun invoke() {
        impl.playerCC.sendSeekLive(scope, timeStampInSeconds)
    }
}
