package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.datasource.RegistrationNetworkDataSource
import app.datasource.ThumbnailsNetworkDataSourceImpl

/**
 * The thumbnails source is built on the registration data source; parameters are unused.
 */
class ReferenceFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val registration = scope.get<RegistrationNetworkDataSource>()
        return ThumbnailsNetworkDataSourceImpl(registration)
    }
}
