package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.data.LocationHolder

/**
 * Returns a new LocationHolder per call; s and ph are unused.
 */
class ProviderSingleton : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(s: Scope, ph: ParametersHolder): Any = LocationHolder()
}
