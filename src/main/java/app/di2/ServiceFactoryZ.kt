/*
 * Builds TagItemAction with draviTroRetrofitService resolved from the Koin scope; it throws if
 * that service has no definition.
 */
package app.di2

import app.dravitro.tags.TagItemAction
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ServiceFactoryZ : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return TagItemAction(draviTroRetrofitService = scope.get())
    }
}
