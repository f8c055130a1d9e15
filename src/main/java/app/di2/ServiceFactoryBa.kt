/*
 * Produces a fresh DraviTroPlaybackNetworkDataSourceImpl per invocation with no dependency lookup,
 * so it never fails on missing scope definitions.
 */
package app.di2

import app.datasource.DraviTroPlaybackNetworkDataSourceImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ServiceFactoryBa : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return DraviTroPlaybackNetworkDataSourceImpl()
    }
}
