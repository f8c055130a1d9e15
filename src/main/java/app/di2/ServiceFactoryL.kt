/*
 * Builds GetExternalDistributorActionRequest around a draviTroRetrofitService resolved from the
 * Koin scope, whose expected type is inferred from the named argument.
 */
package app.di2

import auth.api.GetExternalDistributorActionRequest
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ServiceFactoryL : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return GetExternalDistributorActionRequest(draviTroRetrofitService = scope.get())
    }
}
