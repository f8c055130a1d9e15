/*
 * Returns a new subscription matcher instance on each invoke; scope and parameters are never read.
 */
package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.subscription.NetflixSubscriptionMatcher

class SimpleFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any = NetflixSubscriptionMatcher()
}
