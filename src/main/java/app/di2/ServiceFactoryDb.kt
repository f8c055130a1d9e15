/*
 * Builds GetUserServicesRequest with its service looked up in the scope; runtime parameters passed
 * to the factory are discarded.
 */
package app.di2

import app.user.api.GetUserServicesRequest
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ServiceFactoryDb : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return GetUserServicesRequest(service = scope.get())
    }
}
