/*
 * Suspending extension that forwards a play request directly to the player's play().
 */
package com.melvero.mca.go.send2tv.listeners.play

import com.melvero.mca.go.send2tv.api.player.Send2TVPlayer

internal suspend fun Send2TVPlayer.playAction() {
    play()
}
