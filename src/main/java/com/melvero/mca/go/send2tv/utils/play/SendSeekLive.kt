/*
 * Seeks the player to a live timestamp and only logs the result, passing no failure on.
 */
package com.melvero.mca.go.send2tv.utils.play

import arrow.core.Try
import com.melvero.mca.go.send2tv.log.Send2TVLog
import com.melvero.mca.go.send2tv.repository.player.Player

internal suspend fun sendSeekLive(
    player: Player,
    timeStampInSeconds: Long
) {
    // Seconds are turned into the milliseconds that seek takes, so 90 becomes 90000.
    when (val result = player.seek(timeStampInSeconds * 1000)) {
        is Try.Failure -> {
            Send2TVLog.d("Error in Seek Live - ${result.exception}")
        }

        is Try.Success -> {
            Send2TVLog.d("Success in Seek Live - ${result.value}")
        }
    }
}
