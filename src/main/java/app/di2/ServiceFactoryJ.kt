/*
 * Builds LoginAnonymousRequest with draviTroRetrofitService resolved from the scope; the
 * parameters argument plays no part.
 */
package app.di2

import auth.api.LoginAnonymousRequest
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ServiceFactoryJ : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return LoginAnonymousRequest(draviTroRetrofitService = scope.get())
    }
}
