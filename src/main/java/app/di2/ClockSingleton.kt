package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.data.KeyValuesCacheImpl

/**
 * Takes nothing from s or ph and returns a new instance.
 */
class ClockSingleton : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(s: Scope, ph: ParametersHolder): Any = KeyValuesCacheImpl()
}
