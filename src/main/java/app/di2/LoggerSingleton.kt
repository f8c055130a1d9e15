package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.data.HomeSectionsCacheImpl

/**
 * Returns a new instance per call; neither scope nor parameters is read.
 */
class LoggerSingleton : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any = HomeSectionsCacheImpl()
}
