/*
 * Picks the initial bitrate from the configuration by stream type, with negative values turned
 * into Long.MAX_VALUE.
 */
package app.bitrate

import app.playback.BitrateConfiguration
import app.player.VideoStreamType
import player3.PlayerLibrary

class StreamBitrateResolver {

    fun getBitrateForStreamType(streamType: VideoStreamType?, bitrateConfig: BitrateConfiguration): Long {
        // A null or non-HLS stream type uses the DASH value.
        return when (streamType) {
            VideoStreamType.HLS -> bitrateConfig.hlsInitialBitrate
            else -> bitrateConfig.dashInitialBitrate
        }.toBitrateOrMax().also {
            PlayerLibrary.i { "MaxPlayerBitrate: getBitrateForStreamType bitrate=$it" }
        }
    }
}
