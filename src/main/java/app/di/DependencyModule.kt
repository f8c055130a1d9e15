/*
 * Registers one Reporter for the app. It is built on the first request and then shared.
 */
package app.di

import app.di3.ModuleProvider
import modules.ModuleQualifiers
import org.koin.core.module.Module
import org.koin.dsl.module
import reporting.DefaultReporter
import reporting.Reporter

object DependencyModule : ModuleProvider {

    override fun module(): Module = module {
        single<Reporter> {
            // Three arguments are resolved by type and two by qualifier, so those two must be
            // declared under the same qualifiers.
            DefaultReporter(
                get(),
                get(AppQualifiers.reporterQualifier),
                get(AppQualifiers.appsFlyerReporterQualifier),
                get(),
                get(ModuleQualifiers.identityQualifier)
            )
        }
    }
}
