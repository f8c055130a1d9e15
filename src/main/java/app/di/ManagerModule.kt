/*
 * Registers a single connection-state monitor with Koin, built from an IO coroutine scope and two
 * use cases resolved from the container.
 */
package app.di

import kotlinx.coroutines.CoroutineScope
import app.di3.ModuleProvider
import app.di3.Qualifiers.ioScopeQualifier
import app.connection2.ConnectionStateMonitor
import app.connection2.HomeZoneAndConnectionStateMonitorImpl
import org.koin.core.module.Module
import org.koin.core.scope.Scope
import org.koin.dsl.module

object ManagerModule : ModuleProvider {
    override fun module(): Module = module {
        declareManagerDefinitions()
    }

    private fun Module.declareManagerDefinitions() {
        single<ConnectionStateMonitor> { createManager() }
    }

    /**
     * Built once on first request. The monitor gets the scope chosen by ioScopeQualifier rather
     * than any unqualified CoroutineScope.
     */
    private fun Scope.createManager(): ConnectionStateMonitor = HomeZoneAndConnectionStateMonitorImpl(
        scope = get<CoroutineScope>(ioScopeQualifier),
        getConnectionDataStateUseCase = get(),
        checkHomeZoneUseCase = get()
    )
}
