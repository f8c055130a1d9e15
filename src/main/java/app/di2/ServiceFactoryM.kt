/*
 * Supplies GetInstanceInterestsRequest, resolving its service from the scope by type and leaving
 * the ParametersHolder unread.
 */
package app.di2

import interest2.GetInstanceInterestsRequest
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ServiceFactoryM : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return GetInstanceInterestsRequest(service = scope.get())
    }
}
