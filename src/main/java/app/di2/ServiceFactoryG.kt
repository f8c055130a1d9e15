/*
 * Builds RecoverPasswordLinkRequest, resolving draviTroRetrofitService from the scope by type; it
 * fails when that service has no definition.
 */
package app.di2

import auth.api.RecoverPasswordLinkRequest
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ServiceFactoryG : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return RecoverPasswordLinkRequest(draviTroRetrofitService = scope.get())
    }
}
