package com.melvero.mca.go.send2tv.listeners.play

import kotlinx.coroutines.CoroutineScope

/**
 * Same as LaunchPlayerCc, with identical arguments sent to impl.playerSTB.
 */
class LaunchPlayerStb(
    private val impl: Send2TVPlayImpl,
    private val scope: CoroutineScope,
    private val onError: (e: Any?) -> Unit,
) : () -> Unit {
    override fun invoke() {
        impl.playerSTB.launchPlayer(scope, onError)
    }
}
