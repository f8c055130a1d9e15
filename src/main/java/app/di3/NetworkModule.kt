/*
 * Binds Android connectivity services and the network monitoring types. ConnectivityManager and
 * WifiManager are system services fetched from the injected Context. ConnectionStateMonitor is a
 * singleton built from resolved dependencies, a permission check that the caller supplies and the
 * IO scope. NetworkCallbackWrapper is chosen by API level each time it is resolved.
 */
package app.di3

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import app.network.ConnectionStateMonitor
import app.network.DefaultNetworkCallbackWrapper
import app.network.LegacyNetworkCallbackWrapper
import app.network.NetworkCallbackWrapper
import org.koin.core.module.Module
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder
import org.koin.dsl.module

object NetworkModule : ModuleProvider {
    override fun module(): Module = module {
        defineNetworkBindings(this)
    }

    private fun defineNetworkBindings(module: Module) {
        module.single<ConnectivityManager> {
            provideConnectivityManager(this, it)
        }

        module.single<WifiManager> {
            provideWifiManager(this, it)
        }

        // Single, so the parameters given at the first resolution fix the permission check for
        // this container, and parametersOf values passed on later lookups are ignored.
        module.single<ConnectionStateMonitor> {
            provideNetworkRepository(this, it)
        }

        module.factory<NetworkCallbackWrapper> {
            provideNetworkHelper(this, it)
        }

    }

    private fun provideConnectivityManager(scope: Scope, params: ParametersHolder): ConnectivityManager {
        return scope.get<Context>().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    private fun provideWifiManager(scope: Scope, params: ParametersHolder): WifiManager {
        // Fetched through applicationContext, unlike the ConnectivityManager above, which uses the
        // injected Context directly.
        return scope.get<Context>().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    }

    /**
     * Callers must resolve this with parametersOf holding a () -> Boolean as its first value, or
     * the destructuring below fails at resolution.
     */
    private fun provideNetworkRepository(scope: Scope, params: ParametersHolder): ConnectionStateMonitor {
        // The first injection parameter is the permission check passed in by the caller.
        val (hasLocationPermission: () -> Boolean) = params
        // The three untyped get() calls are inferred from the constructor's parameter types, so
        // the argument order must match that constructor.
        return ConnectionStateMonitor(
                scope.get(),
                scope.get(),
                scope.get(),
                hasLocationPermission,
                scope.get(Qualifiers.ioScopeQualifier)
        )
    }

    private fun provideNetworkHelper(scope: Scope, params: ParametersHolder): NetworkCallbackWrapper {
        return when {
            // Example: API 31 or above gets LegacyNetworkCallbackWrapper and API 30 gets
            // DefaultNetworkCallbackWrapper. The check runs again on each factory resolution.
            Build.VERSION.SDK_INT >= 31 -> LegacyNetworkCallbackWrapper()
            else -> DefaultNetworkCallbackWrapper()
        }
    }

}
