/*
 * Supplies SetUserPreferenceRequest; scope.get() infers the service type from the constructor
 * parameter and throws when no definition matches.
 */
package app.di2

import app.user.api.SetUserPreferenceRequest
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ServiceFactoryAb : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return SetUserPreferenceRequest(service = scope.get())
    }
}
