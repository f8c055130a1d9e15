/*
 * Holds three factory classes, each a Function2 of Scope and ParametersHolder that ignores both
 * arguments and returns a new provider typed as Any. It also has a suspending flag check that
 * defers to GvpConfigFacade.
 */
package app.di

import app.breadcrumb.model.AnalyticsConfigProvider
import app.breadcrumb.model.ConfigProvider
import app.config2.GvpConfigFacade
import deviceinfo.SecretsInfoProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AppConfigurationModule {
    class SecretsInfoProviderFactory : Function2<Scope, ParametersHolder, Any> {
        override fun invoke(p1: Scope, p2: ParametersHolder): Any {
            return SecretsInfoProvider()
        }
    }

    class AnalyticsConfigProviderFactory : Function2<Scope, ParametersHolder, Any> {
        override fun invoke(p1: Scope, p2: ParametersHolder): Any {
            return AnalyticsConfigProvider()
        }
    }

    class ConfigProviderFactory : Function2<Scope, ParametersHolder, Any> {
        override fun invoke(p1: Scope, p2: ParametersHolder): Any {
            return ConfigProvider()
        }
    }

    /**
     * Returns whatever GvpConfigFacade.awaitEnabled yields, so it can only be called from a
     * coroutine or another suspend function.
     */
    suspend fun awaitBooleanAction(): Boolean {
        return GvpConfigFacade.awaitEnabled()
    }

}
