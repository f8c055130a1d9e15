package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import distributor.DistributorRepository
import mapping2.DefaultBffToAppMapper

/**
 * Resolves DistributorRepository from scope; Koin's get throws if it has no definition.
 */
class AdapterFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val repo = scope.get<DistributorRepository>()
        return DefaultBffToAppMapper(repo)
    }
}
