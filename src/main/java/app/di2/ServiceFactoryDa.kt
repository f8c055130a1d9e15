/*
 * Returns a new UserNetworkDataSourceImpl each call, needing nothing from the scope or the
 * parameters.
 */
package app.di2

import app.datasource.UserNetworkDataSourceImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ServiceFactoryDa : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return UserNetworkDataSourceImpl()
    }
}
