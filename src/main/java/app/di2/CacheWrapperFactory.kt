package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.data.AutoPlayStore
import userSettings.UserSettingsRepositoryImpl

/**
 * The settings repository depends only on the AutoPlayStore resolved from s.
 */
class CacheWrapperFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(s: Scope, ph: ParametersHolder): Any {
        val store = s.get<AutoPlayStore>()
        return UserSettingsRepositoryImpl(store)
    }
}
