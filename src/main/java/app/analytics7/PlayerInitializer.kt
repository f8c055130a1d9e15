package app.analytics7

import app.di4.ModuleLoader

/**
 * Loads the player's modules once.
 */
object PlayerInitializer {

    private var initialized = false

    /** Idempotent initialization guard — safe to call multiple times. */
    fun ensureInitialized() {
        if (initialized) return
        ModuleLoader.loadModules()
        // Set only after loadModules returns, so a load that throws is tried again on the next
        // call.
        initialized = true
    }
}
