package com.melvero.mca.go.send2tv.listeners.play

import com.melvero.mca.go.send2tv.api.Send2TV
import com.melvero.mca.go.send2tv.api.player.Send2TVPlayer

import kotlinx.coroutines.CoroutineScope

/**
 * Look up the Send2TVPlayer for the given TV and invoke the supplied
 * suspend block on it.
 */
internal suspend fun Send2TVPlayImplSTB.runWithPlayer(
    tv: Send2TV,
    scope: CoroutineScope,
    block: suspend (Send2TVPlayer) -> Unit
) {
    // The block runs in the caller's coroutine, which stays suspended until the block returns.
    block(getPlayer(tv))
}
