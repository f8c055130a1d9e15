/*
 * Passes the stored subtitleKey to the STB player's setSelectedSubtitle, within the stored
 * coroutine scope, each time it is invoked.
 */
package com.melvero.mca.go.send2tv.listeners.play

import kotlinx.coroutines.CoroutineScope

class SetSelectedSubtitleStb(
    private val impl: Send2TVPlayImpl,
    private val scope: CoroutineScope,
    private val subtitleKey: String,
) : () -> Unit {
    override fun invoke() {
        impl.playerSTB.setSelectedSubtitle(scope, subtitleKey)
    }
}
