/*
 * Suspends while it passes the selected audio key straight to the player.
 */
package com.melvero.mca.go.send2tv.utils.play

import com.melvero.mca.go.send2tv.repository.player.Player

internal suspend fun setSelectedAudio(player: Player, selectedAudio: String) {
    player.setAudio(selectedAudio)
}
