package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.preferences2.PreferencesDataStores
import app.preferences2.PreferencesUserSettingsDataSource

/**
 * Uses the same input type as BoundServiceSingleton; both resolve PreferencesDataStores from scope.
 */
class LinkedServiceSingleton : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val store = scope.get<PreferencesDataStores>()
        return PreferencesUserSettingsDataSource(store)
    }
}
