/*
 * Suspending extension that asks the player to start over on the given channel.
 */
package com.melvero.mca.go.send2tv.listeners.play

import com.melvero.mca.go.send2tv.api.player.Send2TVPlayer

internal suspend fun Send2TVPlayer.startOverAction(channelId: String) {
    startOver(channelId)
}
