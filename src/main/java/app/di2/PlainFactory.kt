package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.datasource.CompanyProducerNetworkDataSourceImpl

/**
 * Constructs a new instance per call; scope and parameters are ignored.
 */
class PlainFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any =
        CompanyProducerNetworkDataSourceImpl()
}
