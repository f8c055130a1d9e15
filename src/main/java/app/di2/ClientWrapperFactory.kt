package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.data.MuteTypeStore
import app.mute.LocalMuteStore

/**
 * Wraps MuteTypeStore from scope; nothing is read from parameters.
 */
class ClientWrapperFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val store = scope.get<MuteTypeStore>()
        return LocalMuteStore(store)
    }
}
