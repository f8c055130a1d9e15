/*
 * Builds ValidateVoucherRequest around an apiService resolved from the scope; the factory reads
 * nothing from its parameters.
 */
package app.di2

import app.purchase4.ValidateVoucherRequest
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ServiceFactoryQ : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return ValidateVoucherRequest(apiService = scope.get())
    }
}
