/*
 * Builds the network, dispatcher and debugger Koin modules once and loads them into the running
 * container.
 */
package app.di3

import org.koin.core.context.loadKoinModules
import org.koin.core.module.Module

object AppModules {

    private val modules: List<Module> = listOf(
            NetworkModule,
            DispatcherModule,
           DebuggerModule
    ).map { it.module() }

    fun loadModules() {
        loadKoinModules(modules)
    }


}
