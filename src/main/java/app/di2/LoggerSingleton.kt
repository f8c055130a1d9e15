package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.data.HomeSectionsCacheImpl

/**
 * Returns a new instance per call; neither s nor ph is read.
 */
class LoggerSingleton : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(s: Scope, ph: ParametersHolder): Any = HomeSectionsCacheImpl()
}
