package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.datasource.ApiGatewayComsNetworkDataSourceImpl
import app.datasource.RegistrationNetworkDataSource

/**
 * Ignores parameters and wraps the registration data source resolved from scope.
 */
class ChildServiceFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val registration = scope.get<RegistrationNetworkDataSource>()
        return ApiGatewayComsNetworkDataSourceImpl(registration)
    }
}
