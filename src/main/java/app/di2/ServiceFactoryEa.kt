/*
 * Produces a new TimeNetworkDataSourceImpl from its empty constructor; no scope lookup happens, so
 * no resolution error can arise.
 */
package app.di2

import app.datasource.TimeNetworkDataSourceImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ServiceFactoryEa : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return TimeNetworkDataSourceImpl()
    }
}
