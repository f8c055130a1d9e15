/*
 * Binds AppSessionManager to one AppSessionManagerImpl, so each Koin lookup of that interface
 * receives the same instance.
 */
package app.di

import app.di3.ModuleProvider
import org.koin.core.module.Module
import org.koin.dsl.module
import session.AppSessionManager
import session.AppSessionManagerImpl

object SingletonModule : ModuleProvider {
    override fun module(): Module = module {
        single<AppSessionManager> { AppSessionManagerImpl() }
    }
}
