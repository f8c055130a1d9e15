/*
 * Hands a start-over request for channelId directly to the given Player.
 */
package com.melvero.mca.go.send2tv.utils.play

import com.melvero.mca.go.send2tv.repository.player.Player

private suspend fun Send2TVPlayImplSTB.startOverOnPlayer(player: Player, channelId: String) {
    player.startOver(channelId)
}
