/*
 * Supplies GetUserPreferenceRequest, resolving its service from the scope; any runtime parameters
 * passed to the factory are unused.
 */
package app.di2

import app.user.api.GetUserPreferenceRequest
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ServiceFactoryY : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return GetUserPreferenceRequest(service = scope.get())
    }
}
