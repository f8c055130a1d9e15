/*
 * Supplies ManageUserInterestsRequest with its service taken from the Koin scope, typed by the
 * constructor's service parameter.
 */
package app.di2

import interest2.ManageUserInterestsRequest
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ServiceFactoryP : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return ManageUserInterestsRequest(service = scope.get())
    }
}
