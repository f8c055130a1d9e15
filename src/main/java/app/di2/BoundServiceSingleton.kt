/*
 * Builds a PreferencesProfileDataSource over the PreferencesDataStores resolved from the Koin
 * scope, ignoring parameters; Koin's get throws if the store has no definition.
 */
package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.preferences2.PreferencesDataStores
import app.preferences2.PreferencesProfileDataSource

class BoundServiceSingleton : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val store = scope.get<PreferencesDataStores>()
        return PreferencesProfileDataSource(store)
    }
}
