package app.settings

import app.config2.GvpConfigFacade

/**
 * Chromecast-specific settings.
 *
 * Implemented by [CastIdentity].
 */
interface ChromecastSettings {

    /** `androidKeyValues.defaultSettings.enableChromecast`, `false` when absent. */
    fun isChromecastEnabled(): Boolean

    /**
     * Cast session token. When debuggable, reads the `ConfigSession` from Koin;
     * otherwise, or if that yields nothing, reads the config instance's access
     * token. Returns `null` if neither is available.
     */
    fun getCastSessionId(): String?

    /**
     * Cast device name. Priority: the config instance's device name >
     * the device feature toggles' cast id > `ConfigSession.profileId`
     * (debuggable only) > the config instance's device id > `null`.
     */
    fun getCastName(): String?

    object ChromecastSettingsHelper {
        // This reads the Android key values, not the device toggles. CastIdentity delegates
        // isChromecastEnabled here.
        fun isChromecastEnabledSetting(self: ChromecastSettings): Boolean =
            GvpConfigFacade.androidKeyValues?.defaultSettings?.enableChromecast ?: false
    }
}
