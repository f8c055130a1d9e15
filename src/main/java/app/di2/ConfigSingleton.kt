/*
 * Returns a new FutSettingsCacheImpl on each invoke; scope and parameters are never read.
 */
package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.data.FutSettingsCacheImpl

class ConfigSingleton : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any = FutSettingsCacheImpl()
}
