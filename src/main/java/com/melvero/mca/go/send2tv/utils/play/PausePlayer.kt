/*
 * Suspends while it asks the given player to pause.
 */
package com.melvero.mca.go.send2tv.utils.play

import com.melvero.mca.go.send2tv.repository.player.Player

internal suspend fun pausePlayer(player: Player) {
    player.pause()
}
