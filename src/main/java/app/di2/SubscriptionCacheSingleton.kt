package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.data.SubscriptionCache

/**
 * Returns a fresh SubscriptionCache per call; scope and parameters are unused.
 */
class SubscriptionCacheSingleton : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any = SubscriptionCache()
}
