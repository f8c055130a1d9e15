/*
 * Supplies GetPlatformTokenRequest, resolving gvpApi from the scope; resolution throws if nothing
 * of that type is registered there.
 */
package app.di2

import app.gvp.tokens.GetPlatformTokenRequest
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ServiceFactoryD : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return GetPlatformTokenRequest(gvpApi = scope.get())
    }
}
