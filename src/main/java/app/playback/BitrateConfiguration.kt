/*
 * Holds the bitrate limits for the DASH and HLS protocols and selects the maximum bitrate for a
 * given video quality and stream type.
 */
package app.playback

import app.player.VideoStreamType
import quality.VideoQuality

data class BitrateConfiguration(
    val sdBitrateMaximumForL3Devices: Long,
    val dashInitialBitrate: Long,
    val hlsInitialBitrate: Long,
    val dashMaxBitrateLD: Long,
    val dashMaxBitrateSD: Long,
    val dashMaxBitrateHD: Long,
    val dashMaxBitrate4K: Long,
    val hlsMaxBitrateLD: Long,
    val hlsMaxBitrateSD: Long,
    val hlsMaxBitrateHD: Long,
    val hlsMaxBitrate4K: Long
) {
    fun getMaxBitrate(quality: VideoQuality, streamType: VideoStreamType?): Long {
        // Only HLS picks the hls fields. Any other stream type, including null, falls back to the
        // DASH fields, so HD with a null type returns dashMaxBitrateHD.
        return when (streamType) {
            VideoStreamType.HLS -> {
                when (quality) {
                    VideoQuality.LD -> hlsMaxBitrateLD
                    VideoQuality.SD -> hlsMaxBitrateSD
                    VideoQuality.HD -> hlsMaxBitrateHD
                    VideoQuality.UHD_4K -> hlsMaxBitrate4K
                    // UNKNOWN quality returns -1 instead of a configured limit, and the DASH
                    // branch does the same.
                    VideoQuality.UNKNOWN -> -1L
                }
            }

            else -> {
                when (quality) {
                    VideoQuality.LD -> dashMaxBitrateLD
                    VideoQuality.SD -> dashMaxBitrateSD
                    VideoQuality.HD -> dashMaxBitrateHD
                    VideoQuality.UHD_4K -> dashMaxBitrate4K
                    VideoQuality.UNKNOWN -> -1L
                }
            }
        }
    }
}
