/*
 * Adds launchLive to Send2TVPlayer, which forwards straight to goToLive.
 */
package com.melvero.mca.go.send2tv.listeners.play

import com.melvero.mca.go.send2tv.api.player.Send2TVPlayer

/**
 * Go to live action.
 */
internal suspend fun Send2TVPlayer.launchLive(channelId: String) {
    goToLive(channelId)
}
