package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.datasource.InterestNetworkDataSource2

/**
 * Creates a new instance per call and takes nothing from scope or parameters.
 */
class EmptyFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any =
        InterestNetworkDataSource2()
}
