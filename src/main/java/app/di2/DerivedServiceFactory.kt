/*
 * Builds an ApiGatewayBrareLinNetworkDataSourceImpl around the registration data source taken from
 * the Koin scope.
 */
package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.datasource.ApiGatewayBrareLinNetworkDataSourceImpl
import app.datasource.RegistrationNetworkDataSource

/**
 * Needs RegistrationNetworkDataSource defined in the scope; parameters are never read.
 */
class DerivedServiceFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // Looked up on every invoke, so a missing definition surfaces as a Koin exception at call
        // time, not when this factory is constructed.
        val registration = scope.get<RegistrationNetworkDataSource>()
        return ApiGatewayBrareLinNetworkDataSourceImpl(registration)
    }
}
