package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.data.LocationHolder

/**
 * Returns a new LocationHolder per call; scope and parameters are unused.
 */
class ProviderSingleton : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any = LocationHolder()
}
