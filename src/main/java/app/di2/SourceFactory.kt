package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.datasource.QuadezoServicesNetworkDataSourceImpl

/**
 * Returns a new instance per call; scope and parameters are ignored.
 */
class SourceFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any =
        QuadezoServicesNetworkDataSourceImpl()
}
