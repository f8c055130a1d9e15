package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.datasource.RegistrationNetworkDataSource
import app.datasource.ThumbnailsNetworkDataSourceImpl

/**
 * The thumbnails source is built on the registration data source; ph is unused.
 */
class ReferenceFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(s: Scope, ph: ParametersHolder): Any {
        val registration = s.get<RegistrationNetworkDataSource>()
        return ThumbnailsNetworkDataSourceImpl(registration)
    }
}
