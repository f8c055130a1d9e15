package app.settings

import app.config2.GvpConfigFacade
import quality.VideoQuality
import quality.fromName

/**
 * Configuration for Bandwidth Limit feature.
 * Centralizes all bandwidth limit configuration access and logic.
 */
interface BandwidthLimitConfig {

    object BandwidthLimitAccess {
    /**
     * Checks if bandwidth limit is enabled on 3G networks.
     */
        fun isOn3GBandwidthLimitEnabled(config: BandwidthLimitConfig): Boolean {
            // The limit stays off unless it is configured.
            return app.config2.GvpConfigFacade.getAndroidKeyValues()?.defaultSettings?.on3GNetworkBandwidthLimitEnabled ?: false
        }

    /**
     * Gets the bandwidth limit quality to apply on 3G networks.
     */
        fun getOn3GBandwidthLimitQuality(config: BandwidthLimitConfig): VideoQuality {
            // A missing quality name falls back to LD. A present name is resolved by fromName.
            return app.config2.GvpConfigFacade.getAndroidKeyValues()?.defaultSettings?.on3GNetworkBandwidthLimitQuality?.let {
                it.fromName()
            } ?: VideoQuality.LD
        }

    /**
     * Checks if warning should be shown on 3G networks.
     */
        fun isOn3GWarningEnabled(config: BandwidthLimitConfig): Boolean {
            // Unlike the limit toggle, the warning defaults to on when it is not configured.
            return app.config2.GvpConfigFacade.getAndroidKeyValues()?.defaultSettings?.on3GNetworkWarningEnabled ?: true
        }
}
}
