package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.datasource.BFFHiddenChannelNetworkDataSourceImpl
import app.datasource.BffNetworkDataSource

/**
 * Resolves BffNetworkDataSource from s on each call; parameters in ph are unused.
 */
class ModelHolderFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(s: Scope, ph: ParametersHolder): Any {
        val network = s.get<BffNetworkDataSource>()
        return BFFHiddenChannelNetworkDataSourceImpl(network)
    }
}
