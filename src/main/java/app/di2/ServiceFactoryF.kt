/*
 * Supplies BuildSsoRequest with draviTroRetrofitService resolved from the Koin scope; the
 * ParametersHolder is never read.
 */
package app.di2

import auth.api.BuildSsoRequest
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ServiceFactoryF : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return BuildSsoRequest(draviTroRetrofitService = scope.get())
    }
}
