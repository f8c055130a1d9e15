package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.data.LiveChannelCacheImpl

/**
 * Each invoke creates a new cache; scope and parameters are ignored.
 */
class SchedulerSingleton : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any = LiveChannelCacheImpl()
}
