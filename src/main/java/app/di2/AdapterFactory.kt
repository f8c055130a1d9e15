package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import distributor.DistributorRepository
import mapping2.DefaultBffToAppMapper

/**
 * Resolves DistributorRepository from s; Koin's get throws if it has no definition.
 */
class AdapterFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(s: Scope, ph: ParametersHolder): Any {
        val repo = s.get<DistributorRepository>()
        return DefaultBffToAppMapper(repo)
    }
}
