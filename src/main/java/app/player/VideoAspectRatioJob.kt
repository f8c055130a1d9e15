/*
 * Sets the playerView's video width-to-height ratio to the given value when invoked, e.g. 16/9 is
 * about 1.78.
 */
package app.player

import com.melvero.mca.playerlib.ExoplayerGVPPlayer

import kotlinx.coroutines.CoroutineScope

class VideoAspectRatioJob(private val player: ExoplayerGVPPlayer, private val aspectRatio: Float) {

    suspend operator fun CoroutineScope.invoke() {
        player.playerView.setVideoWidthHeightRatio(aspectRatio)
    }
}
