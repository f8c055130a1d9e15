/*
 * Builds GetItemsTagsRequest with its service looked up in the scope; scope.get() throws when that
 * type is unregistered.
 */
package app.di2

import app.user.api.GetItemsTagsRequest
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ServiceFactoryW : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return GetItemsTagsRequest(service = scope.get())
    }
}
