package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.data.BooleanFlagStore
import session.local.LocalStoreWrapper

/**
 * LocalStoreWrapper gets whatever BooleanFlagStore scope resolves; parameters are never read.
 */
class ProxyFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val store = scope.get<BooleanFlagStore>()
        return LocalStoreWrapper(store)
    }
}
