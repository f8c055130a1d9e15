package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.data.MuteTypeStore
import app.mute.LocalMuteStore

/**
 * Wraps MuteTypeStore from s; no parameters are read from ph.
 */
class ClientWrapperFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(s: Scope, ph: ParametersHolder): Any {
        val store = s.get<MuteTypeStore>()
        return LocalMuteStore(store)
    }
}
