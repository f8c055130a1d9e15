/*
 * Creates GetAvailablePricingModelsRequest around an apiService taken from the scope, whose type
 * is inferred from the named argument.
 */
package app.di2

import app.purchase4.GetAvailablePricingModelsRequest
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ServiceFactoryU : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return GetAvailablePricingModelsRequest(apiService = scope.get())
    }
}
