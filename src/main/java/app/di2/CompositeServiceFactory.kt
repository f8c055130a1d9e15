package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import mapping2.BffToAppMapper
import app.datasource.BffNetworkDataSource
import com.melvero.mca.gvpclient.datasource.remote.BFFPVRRecordingsNetworkDataSourceImpl as BffPvrRecordingsNetworkDataSourceImpl

/**
 * Both dependencies must be resolvable from scope, or Koin's get throws when this runs.
 */
class CompositeServiceFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val mapper = scope.get<BffToAppMapper>()
        val network = scope.get<BffNetworkDataSource>()
        return BffPvrRecordingsNetworkDataSourceImpl(mapper, network)
    }
}
