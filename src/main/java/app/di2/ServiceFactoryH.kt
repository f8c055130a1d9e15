/*
 * Creates RecoverPasswordRequest around a draviTroRetrofitService obtained from the scope,
 * ignoring any parameters given to the factory.
 */
package app.di2

import auth.api.RecoverPasswordRequest
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ServiceFactoryH : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return RecoverPasswordRequest(draviTroRetrofitService = scope.get())
    }
}
