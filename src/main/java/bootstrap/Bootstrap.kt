/*
 * Loads AppModules at most once per process, and later calls to initialize return without doing
 * anything.
 */
package bootstrap

import app.di3.AppModules

object Bootstrap {
    private var initialized = false

    fun initialize() {
        if (!initialized) {
            AppModules.loadModules()
            initialized = true
        }
    }
}
