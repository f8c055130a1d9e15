/*
 * Registers LogoutAnalyticsTracker as one shared instance, with constructor arguments resolved by
 * Koin, and also exposes it as LogoutListener.
 */
package app.di

import app.di3.ModuleProvider
import app.login3.LogoutAnalyticsTracker
import app.login3.LogoutListener
import org.koin.core.module.Module
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module

object ServiceModule : ModuleProvider {

    override fun module(): Module = module {
        singleOf(::LogoutAnalyticsTracker) { bind<LogoutListener>() }
    }
}
