package app.settings

import app.catalog5.MapDefaults
import app.config2.GvpConfigFacade
import app.logging.GvpClientLogger

/**
 * Interface used to locate Widevine settings.
 */
interface WidevineSettings {
    /**
     * Widevine configuration resolved from the DRM issuers' widevine map
     * and the header base URL.
     */
     val widevineConfig: String
        get() {
            // Recomputed on every read, so a changed widevine map or header base URL takes effect
            // on the next access.
            val config = MapDefaults.resolve(
                GvpConfigFacade.global?.drmIssuers?.widevine,
                GvpConfigFacade.headerBaseUrl
            )
            // The logger is touched but nothing is written.
            GvpClientLogger.instance
            return config
        }
}
