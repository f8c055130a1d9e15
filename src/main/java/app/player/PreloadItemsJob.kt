/*
 * Appends one MediaItem to the end of the exoPlayer playlist when invoked, without preparing or
 * seeking.
 */
package app.player

import com.melvero.mca.playerlib.ExoplayerGVPPlayer

import androidx.media3.common.MediaItem
import kotlinx.coroutines.CoroutineScope

class PreloadItemsJob(
    private val player: ExoplayerGVPPlayer,
    private val mediaItem: MediaItem
) {

    suspend operator fun CoroutineScope.invoke() {
        player.exoPlayer.addMediaItem(mediaItem)
    }
}
