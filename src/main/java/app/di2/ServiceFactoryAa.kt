/*
 * Returns a new DraviTroEpgNetworkDataSourceImpl on each call; its constructor takes nothing, so
 * scope and parameters go unread.
 */
package app.di2

import app.datasource.DraviTroEpgNetworkDataSourceImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ServiceFactoryAa : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return DraviTroEpgNetworkDataSourceImpl()
    }
}
