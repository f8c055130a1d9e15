/*
 * Calls launchLive with the stored channel id on the STB player's scope, each time it is invoked.
 */
package com.melvero.mca.go.send2tv.listeners.play

import kotlinx.coroutines.CoroutineScope

class LaunchLiveStb(
    private val impl: Send2TVPlayImpl,
    private val scope: CoroutineScope,
    private val channelId: String,
) : () -> Unit {
    override fun invoke() {
        impl.playerSTB.scope.launchLive(channelId)
    }
}
