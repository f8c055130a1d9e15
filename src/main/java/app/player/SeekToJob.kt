/*
 * Seeks the exoPlayer after subtracting playbackOffset from the requested position, e.g. 90000
 * minus offset 30000 seeks to 60000.
 */
package app.player

import com.melvero.mca.playerlib.ExoplayerGVPPlayer

import kotlinx.coroutines.CoroutineScope

class SeekToJob(private val position: Long, private val player: ExoplayerGVPPlayer) {

    suspend operator fun CoroutineScope.invoke() {
        val newPosition = position - player.playbackOffset
        player.exoPlayer.seekTo(newPosition)
    }
}
