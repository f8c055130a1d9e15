/*
 * Returns a fresh InstanceSettingsNetworkDataSourceImpl on each invocation, built without any
 * dependencies from the scope or parameters.
 */
package app.di2

import app.datasource.InstanceSettingsNetworkDataSourceImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ServiceFactoryFa : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return InstanceSettingsNetworkDataSourceImpl()
    }
}
