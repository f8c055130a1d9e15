package app.settings

import app.config2.GvpConfigFacade

/**
 * Configuration for Panic Button feature.
 * Centralizes all panic button configuration access and logic.
 */
interface PanicButtonConfig {

    object PanicButtonAccess {
    /**
     * Checks if panic button is activated.
     */
        fun isPanicButtonActivated(config: PanicButtonConfig): Boolean {
            // A missing setting means the button is not activated.
            return app.config2.GvpConfigFacade.getAndroidKeyValues()?.defaultSettings?.panicButtonActivation ?: false
        }

    /**
     * Gets the panic button PID.
     * Returns null if not configured or empty.
     */
        fun getPanicButtonPid(config: PanicButtonConfig): String? {
            // An empty pid is treated like a missing one, so callers get null or a non-empty
            // value.
            return app.config2.GvpConfigFacade.getAndroidKeyValues()?.defaultSettings?.panicButtonPid?.takeIf { it.isNotEmpty() }
        }
}
}
