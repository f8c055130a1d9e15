package com.melvero.mca.go.send2tv.listeners.play

import com.melvero.mca.go.send2tv.api.player.Send2TVPlayer

/**
 * Example: 90 seconds becomes seek(90000); huge inputs overflow Long silently.
 */
internal suspend fun Send2TVPlayer.sendSeekLiveAction(timeStampInSeconds: Long) {
    // Converts the seconds timestamp to milliseconds for the player.
    seek(timeStampInSeconds * 1000L)
}
