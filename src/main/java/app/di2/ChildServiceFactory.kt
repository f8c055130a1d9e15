package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.datasource.ApiGatewayComsNetworkDataSourceImpl
import app.datasource.RegistrationNetworkDataSource

/**
 * Ignores ph and wraps the registration data source resolved from s.
 */
class ChildServiceFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(s: Scope, ph: ParametersHolder): Any {
        val registration = s.get<RegistrationNetworkDataSource>()
        return ApiGatewayComsNetworkDataSourceImpl(registration)
    }
}
