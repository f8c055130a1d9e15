package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.datasource.QuadezoServicesNetworkDataSourceImpl

/**
 * Returns a new instance per call; s and ph are ignored.
 */
class SourceFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(s: Scope, ph: ParametersHolder): Any =
        QuadezoServicesNetworkDataSourceImpl()
}
