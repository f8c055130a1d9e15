/*
 * Builds a BuildOidcAuthRequest as a Koin definition, resolving its draviTroRetrofitService from
 * the scope by type and ignoring parameters.
 */
package app.di2

import auth.api.BuildOidcAuthRequest
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ServiceFactoryA : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return BuildOidcAuthRequest(draviTroRetrofitService = scope.get())
    }
}
