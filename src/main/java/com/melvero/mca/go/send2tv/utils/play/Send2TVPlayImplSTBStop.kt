/*
 * Stops playback by delegating straight to the supplied Player's stop method.
 */
package com.melvero.mca.go.send2tv.utils.play

import com.melvero.mca.go.send2tv.repository.player.Player

private suspend fun Send2TVPlayImplSTB.stopOnPlayer(player: Player) {
    player.stop()
}
