/*
 * Constructs DravitroAuthNetworkDatasourceImpl directly with an empty constructor, leaving both
 * the scope and the parameters unused.
 */
package app.di2

import app.datasource.DravitroAuthNetworkDatasourceImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ServiceFactoryCa : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return DravitroAuthNetworkDatasourceImpl()
    }
}
