package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.datasource.BFFHiddenChannelNetworkDataSourceImpl
import app.datasource.BffNetworkDataSource

/**
 * Resolves BffNetworkDataSource from scope on each call; the parameters are unused.
 */
class ModelHolderFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val network = scope.get<BffNetworkDataSource>()
        return BFFHiddenChannelNetworkDataSourceImpl(network)
    }
}
