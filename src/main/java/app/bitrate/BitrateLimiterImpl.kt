/*
 * Caps a player bitrate at the lowest of three limits: the requested target and the configured
 * maximums for the source's device-based and connection-based quality. Negative values and a
 * missing source count as no limit. When DRM security is not high, the configured L3 maximum may
 * lower the result further. The result is logged before it is returned.
 */
package app.bitrate

import app.drm.DrmSecurityPolicy
import app.playback.BitrateConfiguration
import app.playback.VideoSource
import app.player.DrmType2 as DrmType
import player3.PlayerLibrary
import kotlin.math.min

class BitrateLimiterImpl(
    private val deviceDRMSupportRepository: DrmSecurityPolicy
) : BitrateLimiter {
    private fun getPrimaryQuality(it: VideoSource) = it.maxQualityTypeByDevice
    private fun getSecondaryQuality(it: VideoSource) =
        it.maxQualityTypeByConnectionType

    private fun isConfiguredBitrateValid(bitrateConfig: BitrateConfiguration): Boolean {
        return bitrateConfig.sdBitrateMaximumForL3Devices.isValidBitrate()
    }

    override fun limitBitrate(
        targetBitrate: Long,
        bitrateConfig: BitrateConfiguration,
        videoSource: VideoSource?
    ): Long {
        // This list always holds exactly three entries, so the min() call below never sees an
        // empty list.
        val maxBitrates = mutableListOf<Long>()

        maxBitrates.add(targetBitrate.toBitrateOrMax())

        maxBitrates.add(bitrateConfig.selectBitrate(videoSource) {
            getPrimaryQuality(it)
        })

        maxBitrates.add(bitrateConfig.selectBitrate(videoSource) {
            getSecondaryQuality(it)
        })

        // Example: a target of -1 becomes Long.MAX_VALUE, the device cap is 8000000 and the
        // connection cap is 5000000, so minBitrate is 5000000. With low security and an L3 maximum
        // of 2000000, the result is 2000000.
        val minBitrate = maxBitrates.min()
        val highSecurity = deviceDRMSupportRepository.isHighSecurity
        // This is null when the source or its DRM data is absent. Null is not UNKNOWN, so such
        // sources still get the L3 cap.
        val drmType = videoSource?.drmData?.type

        // Without high DRM security the bitrate is capped at the configured L3 maximum, unless the DRM type is unknown
        return (if (!highSecurity && drmType != DrmType.UNKNOWN && isConfiguredBitrateValid(bitrateConfig)) {
            min(minBitrate, bitrateConfig.sdBitrateMaximumForL3Devices)
        } else {
            minBitrate
        }).also {
            PlayerLibrary.i {
                "MaxPlayerBitrate: updateMaxPlayerBitrate updatedBitrate=$it " +
                        "videoSource=$videoSource " +
                        "streamType=${videoSource?.streamType} " +
                        "sourceQuality1=${videoSource?.maxQualityTypeByDevice} " +
                        "sourceQuality2=${videoSource?.maxQualityTypeByConnectionType} " +
                        "drmType=$drmType " +
                        "l3DeviceInitialBitrateConfig=${bitrateConfig.sdBitrateMaximumForL3Devices}"
            }
        }
    }
}
