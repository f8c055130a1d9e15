/*
 * Calls launchLive with the stored channel id on the CC player's scope, each time it is invoked.
 */
package com.melvero.mca.go.send2tv.listeners.play

import kotlinx.coroutines.CoroutineScope

class LaunchLiveCc(
    private val impl: Send2TVPlayImpl,
    private val scope: CoroutineScope,
    private val channelId: String,
) : () -> Unit {
    override fun invoke() {
        impl.playerCC.scope.launchLive(channelId)
    }
}
