/*
 * Creates CancelProductRequest with an apiService resolved from the Koin scope, using an
 * expression body and ignoring parameters.
 */
package app.di2

import app.purchase4.CancelProductRequest
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ServiceFactoryR : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any =
        CancelProductRequest(apiService = scope.get())
}
