package app.settings

import app.config2.GvpConfigFacade

/**
 * App-level readiness gate. [isReadyForPlayback] is `true` only when we're
 * logged in, have a session token, and have completed device registration.
 */
interface ReadinessSettings {
    fun isReadyForPlayback(): Boolean

    object ReadinessSettingsHelper {
        /**
         * The checks short-circuit in order, and the first false skips the rest.
         */
        fun isReadyForPlayback(self: ReadinessSettings): Boolean =
            GvpConfigFacade.isLoggedIn && GvpConfigFacade.hasSessionToken && GvpConfigFacade.hasDeviceRegistration
    }
}
