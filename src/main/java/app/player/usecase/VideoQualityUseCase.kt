/*
 * Chooses the video quality on each read: it uses the bandwidth-limit supplier when the limit
 * setting is enabled and the mobile default otherwise, and null from either becomes UNKNOWN.
 */
package app.player.usecase

import quality.VideoQuality
import settings.network.BandwidthLimitSetting

class VideoQualityUseCase(
    private val getOn3GNetworkBandwidthLimitEnabledUseCase: BandwidthLimitSetting,
    private val on3GNetworkBandwidthLimitQualityType: () -> VideoQuality?,
    private val mobileDefaultVideoQuality: () -> VideoQuality?
) {

    val videoQuality: VideoQuality
        get() = (if (getOn3GNetworkBandwidthLimitEnabledUseCase.isBandwidthLimitEnabled()) {
            on3GNetworkBandwidthLimitQualityType()
        } else {
            mobileDefaultVideoQuality()
        }) ?: VideoQuality.UNKNOWN

}
