package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.data.GvpSessionStoreImpl

/**
 * Returns a new instance on every call; scope and parameters are unused.
 */
class StandaloneFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any = GvpSessionStoreImpl()
}
