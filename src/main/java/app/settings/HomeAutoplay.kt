package app.settings

import app.config2.GvpConfigFacade
import com.melvero.mca.gvpclient.model.config.isHomeAutoPlayEnabled

/**
 * Settings configuration for Home Autoplay feature.
 *
 * Manages whether home autoplay functionality is enabled based on both
 * platform features and user settings.
 */
interface HomeAutoplay {
    /**
     * In both autoplay checks, the forced flag takes priority over config.
     */
    object HomeAutoplayHelpers {
        /**
         * Determines if home autoplay should be active for the current device.
         *
         * When home autoplay is forced, always returns true.
         * Otherwise, uses the device feature toggle.
         *
         * @return true if home autoplay should be enabled
         */
        fun HomeAutoplay.isHomeAutoplayFeatureEnabled(): Boolean {
            // Forced autoplay short-circuits the device toggle entirely.
            if (GvpConfigFacade.isHomeAutoplayForced()) return true

            val globalSettings = GvpConfigFacade.getGlobalConfig()?.featureTogglesByDevice?.isHomeAutoPlayEnabled()

            // Comparing with true treats a null result from a missing config as disabled.
            return globalSettings == true
        }

        /**
         * Determines if home autoplay is enabled in the default user settings.
         *
         * When home autoplay is forced, always returns true.
         * Otherwise, uses the default settings flag.
         *
         * @return true if home autoplay should be enabled
         */
        fun HomeAutoplay.isHomeAutoplayUserEnabled(): Boolean =
            if (GvpConfigFacade.isHomeAutoplayForced()) true else GvpConfigFacade.getGlobalConfig()?.defaultSettings?.isHomeAutoplayUserSetting ?: false

        /**
         * Checks if full lineup mode is enabled in Now On TV.
         *
         * @return true if full lineup mode is enabled
         */
        fun HomeAutoplay.isNowOnTvFullLineupMode(): Boolean {
            // Reads the Android key values, not the global config. A missing value counts as
            // disabled.
            return GvpConfigFacade.getAndroidKeyValues()?.defaultSettings?.nowOnTVFullLineupMode ?: false
        }
    }
}
