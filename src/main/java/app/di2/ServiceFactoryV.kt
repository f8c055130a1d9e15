/*
 * Supplies GetUserRequest, resolving its service from the Koin scope and ignoring the
 * ParametersHolder.
 */
package app.di2

import app.user.api.GetUserRequest
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ServiceFactoryV : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return GetUserRequest(service = scope.get())
    }
}
