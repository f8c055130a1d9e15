package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.data.ItemResumeCacheImpl

/**
 * Every invoke builds a new instance; scope and parameters are unused.
 */
class ContextSingleton : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any = ItemResumeCacheImpl()
}
