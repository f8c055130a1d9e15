package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.datasource.BffNetworkDataSource
import app.datasource.BffPlaylistDataSource

/**
 * Ignores parameters; the only input is the BffNetworkDataSource resolved from scope.
 */
class ServiceWrapperFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val network = scope.get<BffNetworkDataSource>()
        return BffPlaylistDataSource(network)
    }
}
