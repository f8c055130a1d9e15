/*
 * Suspends while it asks the player to seek to a position in milliseconds.
 */
package com.melvero.mca.go.send2tv.utils.play

import com.melvero.mca.go.send2tv.repository.player.Player

internal suspend fun seekPlayer(player: Player, positionInMillis: Long) {
    player.seek(positionInMillis)
}
