/*
 * Launches the CC player, handing it the stored coroutine scope and onError callback unchanged.
 */
package com.melvero.mca.go.send2tv.listeners.play

import kotlinx.coroutines.CoroutineScope

class LaunchPlayerCc(
    private val impl: Send2TVPlayImpl,
    private val scope: CoroutineScope,
    private val onError: (e: Any?) -> Unit,
) : () -> Unit {
    override fun invoke() {
        impl.playerCC.launchPlayer(scope, onError)
    }
}
