/*
 * Creates GetUserRightsRequest with its service resolved from the Koin scope by the constructor's
 * parameter type.
 */
package app.di2

import app.user.api.GetUserRightsRequest
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ServiceFactoryX : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return GetUserRightsRequest(service = scope.get())
    }
}
