/*
 * Registers a single ConnectionStatus whose ConnectionStateMonitor is resolved with one parameter,
 * a lambda that asks PermissionHandler whether fine location permission is granted. Because
 * PermissionHandler is resolved and queried only when the lambda runs, the permission reflects
 * that moment rather than the moment the singleton was built.
 */
package app.di2

import app.connection.ConnectionStatus
import app.connection.ConnectionStatusImpl
import app.di3.ModuleProvider
import app.location4.LocationRepository
import app.network.ConnectionStateMonitor
import app.permission.PermissionHandler
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import org.koin.dsl.module

internal object ServiceModule : ModuleProvider {
    override fun module(): Module = module {
        // ConnectionStatus is built on first request and then reused for the container's lifetime.
        single {
            createWrapper(this, it)
        }
    }

    private fun createWrapper(
        scope: Scope,
        params: ParametersHolder
    ): ConnectionStatus {

        return ConnectionStatusImpl(
            scope.get<ConnectionStateMonitor> { createQualifierCheck(scope) }
        )
    }

    // The monitor receives a lazy check for the fine location permission
    private fun createQualifierCheck(scope: Scope): ParametersHolder {
        return parametersOf({ isFeatureEnabled(scope) })
    }


    private fun isFeatureEnabled(scope: Scope): Boolean {
        // PermissionHandler is looked up on every check instead of being captured once.
        val permissionHandler: PermissionHandler = scope.get()
        return permissionHandler.checkLocationPermission(
            LocationRepository.LocationPermissionCheck.FineLocationPermissionCheck
        )
    }
}
