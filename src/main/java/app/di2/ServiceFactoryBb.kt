/*
 * Builds GetUserTimestampsRequest with its service resolved from the scope; the declared Any
 * return means callers receive it untyped.
 */
package app.di2

import app.user.api.GetUserTimestampsRequest
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ServiceFactoryBb : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return GetUserTimestampsRequest(service = scope.get())
    }
}
