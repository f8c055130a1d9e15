package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.data.BooleanFlagStore
import session.local.LocalStoreWrapper

/**
 * LocalStoreWrapper gets whatever BooleanFlagStore s resolves; ph is never read.
 */
class ProxyFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(s: Scope, ph: ParametersHolder): Any {
        val store = s.get<BooleanFlagStore>()
        return LocalStoreWrapper(store)
    }
}
