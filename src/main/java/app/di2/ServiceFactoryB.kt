/*
 * Creates BuildOidcLogoutRequest, pulling draviTroRetrofitService from the Koin scope; the
 * ParametersHolder is accepted only to fit the definition signature.
 */
package app.di2

import auth.api.BuildOidcLogoutRequest
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ServiceFactoryB : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return BuildOidcLogoutRequest(draviTroRetrofitService = scope.get())
    }
}
