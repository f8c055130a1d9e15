/*
 * Suspending extension that forwards a stop request directly to the player's stop().
 */
package com.melvero.mca.go.send2tv.listeners.play

import com.melvero.mca.go.send2tv.api.player.Send2TVPlayer

internal suspend fun Send2TVPlayer.stopAction() {
    stop()
}
