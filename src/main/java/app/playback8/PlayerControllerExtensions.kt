package app.playback8

import player.PlayerController

/**
 * Extension function to get current playback position in seconds.
 */
suspend fun PlayerController.getCurrentTimestampInSeconds(): Long =
    Math.floor((getPositionTimestampMs() / 1000).toDouble()).toLong()
