/*
 * Suspends while it asks the given player to play.
 */
package com.melvero.mca.go.send2tv.utils.play

import com.melvero.mca.go.send2tv.repository.player.Player

internal suspend fun playPlayer(player: Player) {
    player.play()
}
