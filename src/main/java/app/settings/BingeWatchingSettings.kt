package app.settings

import app.catalog5.centsToDecimal
import app.config2.GvpConfigFacade

/**
 * Binge watching is available only when both the global feature toggle and the Android key value
 * are on. A popup duration that is missing, zero or negative falls back to 10.
 */
interface BingeWatchingSettings {
    /**
     * Binge watching configuration helpers
     */
    object BingeWatchingHelpers {
        /**
         * @return true if binge watching is enabled through both toggles and settings
         */
        fun BingeWatchingSettings.isBingeWatchingAvailable(): Boolean =
            isBingeWatchingEnabledInToggles() && isBingeWatchingEnabledInSettings()

        /**
         * @return true if binge watching is enabled through settings
         */
        private fun BingeWatchingSettings.isBingeWatchingEnabledInSettings(): Boolean =
            GvpConfigFacade.getAndroidKeyValues()?.bingeWatching?.bingeWatchingEnabled ?: false

        /**
         * Get binge watching popup duration
         * Defaults to 10 if not configured
         */
        fun BingeWatchingSettings.getBingeWatchingPopUpDuration(): Int =
            GvpConfigFacade.getAndroidKeyValues()?.bingeWatching?.let { config ->
                config.bingeWatchingPopUpDuration.takeIf { it > 0 }
            } ?: 10

        /**
         * @return true if binge watching is enabled through toggles
         */
        private fun BingeWatchingSettings.isBingeWatchingEnabledInToggles(): Boolean =
            GvpConfigFacade.getGlobalConfig()?.featureToggles?.bingeWatchingEnabled ?: false

        /**
         * Get credits percentage for VOD content binge watching
         */
        fun BingeWatchingSettings.getBingeWatchingCreditsPercentageVOD(): Double {
            // A missing percentage defaults to 100 before conversion. Unlike the popup duration,
            // zero or negative configured values pass through unchanged.
            val percentageInt = GvpConfigFacade.getAndroidKeyValues()?.bingeWatching?.bingeWatchingCreditsTimePercentageVOD ?: 100
            return percentageInt.centsToDecimal()
        }

        /**
         * Get credits percentage for LND content binge watching
         */
        fun BingeWatchingSettings.getBingeWatchingCreditsPercentageLND(): Double {
            // Same defaulting as the VOD percentage, read from the LND key.
            val percentageInt = GvpConfigFacade.getAndroidKeyValues()?.bingeWatching?.bingeWatchingCreditsTimePercentageLND ?: 100
            return percentageInt.centsToDecimal()
        }
    }
}
