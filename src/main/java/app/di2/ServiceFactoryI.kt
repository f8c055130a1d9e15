/*
 * Supplies LoginTrustedDeviceRequest, taking draviTroRetrofitService from the Koin scope; the
 * result is returned as Any to match Function2.
 */
package app.di2

import auth.api.LoginTrustedDeviceRequest
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ServiceFactoryI : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return LoginTrustedDeviceRequest(draviTroRetrofitService = scope.get())
    }
}
