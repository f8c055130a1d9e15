/*
 * Creates GetUserTimestampRequest, fetching its service from the Koin scope by the constructor
 * parameter type, with parameters ignored.
 */
package app.di2

import app.user.api.GetUserTimestampRequest
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ServiceFactoryCb : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return GetUserTimestampRequest(service = scope.get())
    }
}
