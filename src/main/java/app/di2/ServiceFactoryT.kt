/*
 * Builds GetAvailablePaymentMethodsRequest with apiService resolved from the Koin scope; the
 * result is returned as Any, matching Function2.
 */
package app.di2

import app.purchase4.GetAvailablePaymentMethodsRequest
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ServiceFactoryT : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return GetAvailablePaymentMethodsRequest(apiService = scope.get())
    }
}
