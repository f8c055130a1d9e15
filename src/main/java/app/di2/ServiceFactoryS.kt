/*
 * Supplies CreatePurchaseRequest, fetching apiService from the scope by type; resolution fails if
 * no apiService definition exists.
 */
package app.di2

import app.purchase4.CreatePurchaseRequest
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ServiceFactoryS : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return CreatePurchaseRequest(apiService = scope.get())
    }
}
