package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.data.AutoPlayStore
import userSettings.UserSettingsRepositoryImpl

/**
 * The settings repository depends only on the AutoPlayStore resolved from scope.
 */
class CacheWrapperFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val store = scope.get<AutoPlayStore>()
        return UserSettingsRepositoryImpl(store)
    }
}
