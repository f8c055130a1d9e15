/*
 * Creates a new QuadezoPricingModelNetworkDataSourceImpl on each invoke, using neither the Koin
 * scope nor the parameters.
 */
package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.datasource.QuadezoPricingModelNetworkDataSourceImpl

class DataFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any =
        QuadezoPricingModelNetworkDataSourceImpl()
}
