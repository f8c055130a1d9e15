/*
 * Caps video quality by connection type: replaces the player's VideoSource with a copy carrying
 * the new maxQualityTypeByConnectionType, then applies the cap; a null videoSource makes it do
 * nothing.
 */
package app.player

import com.melvero.mca.playerlib.ExoplayerGVPPlayer

import kotlinx.coroutines.CoroutineScope
import quality.VideoQuality

class UpdateMaxQualityByConnectionJob(
    private val quality: VideoQuality,
    private val player: ExoplayerGVPPlayer
) {

    suspend operator fun CoroutineScope.invoke() {
        player.videoSource?.let { videoSource ->
            player.videoSource = videoSource.copy(maxQualityTypeByConnectionType = quality)
            player.applyMaxQuality(quality)
        }
    }
}
