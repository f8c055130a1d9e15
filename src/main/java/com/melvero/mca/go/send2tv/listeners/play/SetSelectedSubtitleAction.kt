/*
 * Suspending extension passing the subtitle key unchanged to the player's setSubtitle().
 */
package com.melvero.mca.go.send2tv.listeners.play

import com.melvero.mca.go.send2tv.api.player.Send2TVPlayer

internal suspend fun Send2TVPlayer.setSelectedSubtitleAction(subtitleKey: String) {
    setSubtitle(subtitleKey)
}
