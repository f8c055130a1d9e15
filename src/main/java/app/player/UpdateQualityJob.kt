/*
 * Turns a chosen VideoQuality into a bitrate ceiling and sets it on the player.
 */
package app.player

import com.melvero.mca.playerlib.ExoplayerGVPPlayer

import kotlinx.coroutines.CoroutineScope
import quality.VideoQuality

class UpdateQualityJob(
    private val quality: VideoQuality,
    private val player: ExoplayerGVPPlayer
) {
    suspend operator fun CoroutineScope.invoke() {
        val playbackConfiguration = player.playbackConfigurationProvider()
        val bitrateConfig = playbackConfiguration.bitrateConfig
        // The bitrate comes from the current configuration's bitrateConfig for this quality and
        // stream type; streamType is null when no video source is set.
        val maxBitrate = bitrateConfig.getMaxBitrate(
            quality, player.videoSource?.streamType
        )
        player.setCurrentBitrate(maxBitrate)
    }
}
