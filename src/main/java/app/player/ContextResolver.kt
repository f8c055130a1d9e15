/*
 * Resolves an Android Context through Koin on each call, returning it untyped as Any? so callers
 * must cast.
 */
package app.player

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import android.content.Context
import org.koin.core.qualifier.Qualifier
import kotlin.Function0
import org.koin.core.parameter.ParametersHolder

class ContextResolver(
    private val koinComponent: KoinComponent,
    private val qualifier: Qualifier?,
    private val defaultParameters: Function0<ParametersHolder>?
) : Function0<Any?> {
    override fun invoke(): Any? {
        // Scoped components search their own scope, others the root scope, with the stored
        // qualifier and parameters.
        return (if (koinComponent is KoinScopeComponent) koinComponent.scope else koinComponent.getKoin().scopeRegistry.rootScope).get(
            Context::class,
            qualifier,
            defaultParameters
        )
    }
}
