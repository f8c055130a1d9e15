package app.settings

import app.config.GVPConfiguration as GvpConfiguration
import app.config2.GvpConfigFacade
import com.melvero.mca.gvpclient.model.config.getMinTimeInBgForRedirectToProfileSelection

/**
 * Settings related to background time handling.
 */
interface BackgroundSettings {

    /**
     * Minimum time in background before redirecting to profile selection, or -1 when not configured.
     */
    val minTimeInBgForRedirect: Long
        get() = GvpConfigFacade.settings.global?.defaultSettings
            ?.getMinTimeInBgForRedirectToProfileSelection() ?: -1L

    /**
     * Last background time.
     */
    val lastBackgroundTime: Long
        get() = GvpConfiguration.lastBackgroundTime

    /**
     * Previous background time.
     */
    val previousBackgroundTime: Long
        get() = GvpConfiguration.veryPrevLastBackgroundTime

    /**
     * Updates the last background time.
     */
    fun updateLastBackgroundTime(time: Long) {
        // lastBackgroundTime reads this same field, so the value written here is what it returns
        // next; previousBackgroundTime reads another field and is not changed.
        GvpConfiguration.lastBackgroundTime = time
    }
}
