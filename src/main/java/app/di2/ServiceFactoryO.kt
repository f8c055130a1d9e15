/*
 * Builds GetPlatformConfigRequest, resolving gvpApi from the scope; a missing gvpApi definition
 * causes scope.get() to throw.
 */
package app.di2

import app.gvp.tokens.GetPlatformConfigRequest
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ServiceFactoryO : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return GetPlatformConfigRequest(gvpApi = scope.get())
    }
}
