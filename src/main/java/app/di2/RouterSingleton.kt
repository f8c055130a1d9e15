/*
 * Returns a new ProfileStoreImpl on each invoke; scope and parameters are unused.
 */
package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.data.ProfileStoreImpl

class RouterSingleton : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any = ProfileStoreImpl()
}
