/*
 * Seeks the CC player to the stored position, which is fixed when this action is built.
 */
package com.melvero.mca.go.send2tv.listeners.play

import kotlinx.coroutines.CoroutineScope

class SeekCc(
    private val impl: Send2TVPlayImpl,
    private val scope: CoroutineScope,
    private val position: Long,
) : () -> Unit {
    override fun invoke() {
        impl.playerCC.seek(scope, position)
    }
}
