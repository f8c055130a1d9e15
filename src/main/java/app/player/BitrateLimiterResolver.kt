/*
 * Provides a BitrateLimiter from Koin each time it is called, as a Function0 returning Any?.
 */
package app.player

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import app.bitrate.BitrateLimiter
import org.koin.core.qualifier.Qualifier
import kotlin.Function0
import org.koin.core.parameter.ParametersHolder

class BitrateLimiterResolver(
    private val koinComponent: KoinComponent,
    private val qualifier: Qualifier?,
    private val defaultParameters: Function0<ParametersHolder>?
) : Function0<Any?> {
    override fun invoke(): Any? {
        // A KoinScopeComponent resolves from its own scope and other components from the root
        // scope; qualifier picks the definition and defaultParameters supplies its parameters.
        return (if (koinComponent is KoinScopeComponent) koinComponent.scope else koinComponent.getKoin().scopeRegistry.rootScope).get(
            BitrateLimiter::class,
            qualifier,
            defaultParameters
        )
    }
}
