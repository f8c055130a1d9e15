/*
 * Creates GetUserInterestsRequest with its service looked up in the Koin scope; parameters passed
 * in are ignored.
 */
package app.di2

import interest2.GetUserInterestsRequest
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ServiceFactoryN : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return GetUserInterestsRequest(service = scope.get())
    }
}
