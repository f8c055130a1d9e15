/*
 * Fetches a Send2TVPairing from Koin whenever it is invoked, choosing the component's own scope if
 * it is a KoinScopeComponent and the root scope otherwise, with the stored qualifier and
 * parameters.
 */
package com.melvero.mca.go.send2tv.utils.play

import com.melvero.mca.go.send2tv.utils.pair.Send2TVPairing
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class ChromeCastInjectedPairing(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> Any? {
    override fun invoke(): Any {
        return when (component) {
            is KoinScopeComponent -> component.scope
            else -> component.getKoin().scopeRegistry.rootScope
        }.get(Send2TVPairing::class, qualifier, parameters)
    }

}
