package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.data.UserConsentStore
import app.consent3.ConsentRepositoryImpl

/**
 * The consent repository is built over UserConsentStore from scope; parameters are unused.
 */
class ModelWrapperFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val store = scope.get<UserConsentStore>()
        return ConsentRepositoryImpl(store)
    }
}
