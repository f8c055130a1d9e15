/*
 * Creates LoginUserPasswordRequest, fetching draviTroRetrofitService from the scope; a missing
 * definition makes scope.get() throw during construction.
 */
package app.di2

import auth.api.LoginUserPasswordRequest
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ServiceFactoryK : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return LoginUserPasswordRequest(draviTroRetrofitService = scope.get())
    }
}
