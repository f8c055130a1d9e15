package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import mapping2.BffToAppMapper
import app.datasource.BffNetworkDataSource
import com.melvero.mca.gvpclient.datasource.remote.BFFPVRRecordingsNetworkDataSourceImpl as BffPvrRecordingsNetworkDataSourceImpl

/**
 * Both dependencies must be resolvable from s, or Koin's get throws when this runs.
 */
class CompositeServiceFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(s: Scope, ph: ParametersHolder): Any {
        val mapper = s.get<BffToAppMapper>()
        val network = s.get<BffNetworkDataSource>()
        return BffPvrRecordingsNetworkDataSourceImpl(mapper, network)
    }
}
