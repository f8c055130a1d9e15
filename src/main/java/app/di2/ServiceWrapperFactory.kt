package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.datasource.BffNetworkDataSource
import app.datasource.BffPlaylistDataSource as BffPlaylistDataSourceImpl

/**
 * Ignores ph; the only input is the BffNetworkDataSource resolved from s.
 */
class ServiceWrapperFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(s: Scope, ph: ParametersHolder): Any {
        val network = s.get<BffNetworkDataSource>()
        return BffPlaylistDataSourceImpl(network)
    }
}
