/*
 * Builds the imported token request around a draviTroRetrofitService taken from the scope, typed
 * by the named constructor argument.
 */
package app.di2

import auth.api.GetNetflixTokenRequest
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ServiceFactoryE : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return GetNetflixTokenRequest(draviTroRetrofitService = scope.get())
    }
}
