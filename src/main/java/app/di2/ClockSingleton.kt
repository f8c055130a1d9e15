package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.data.KeyValuesCacheImpl

/**
 * Takes nothing from scope or parameters and returns a new instance.
 */
class ClockSingleton : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any = KeyValuesCacheImpl()
}
