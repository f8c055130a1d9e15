/*
 * Builds the imported token request, resolving draviTroRetrofitService from the scope; the
 * instance lifetime depends on how this factory is registered.
 */
package app.di2

import auth.api.GetAmazonTokenRequest
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ServiceFactoryC : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return GetAmazonTokenRequest(draviTroRetrofitService = scope.get())
    }
}
