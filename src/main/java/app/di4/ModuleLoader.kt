/*
 * Adds the playback, media and device-DRM Koin modules to the running Koin context in one call.
 */
package app.di4

import org.koin.core.context.loadKoinModules

object ModuleLoader {
    fun loadModules() {
        loadKoinModules(
            listOf(
                PlaybackModule,
                MediaModule,
                DeviceDrmModule
            ).map { it.module() }
        )
    }
}
