package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.data.LiveChannelCacheImpl

/**
 * Each invoke creates a new cache; s and ph are ignored.
 */
class SchedulerSingleton : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(s: Scope, ph: ParametersHolder): Any = LiveChannelCacheImpl()
}
