package com.melvero.mca.go.send2tv.utils.play

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import com.melvero.mca.go.send2tv.utils.pair.Send2TVPairing
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Koin Injector
 */
class Send2TVPlayImplSTBInject6(
    private val component: KoinComponent,
    private val injectQualifier: Qualifier?,
    private val injectParameters: ParametersDefinition?
) : () -> Any? {
    override fun invoke(): Any? {
        // Send2TVPairing is looked up on every invoke; a KoinScopeComponent component supplies its own scope,
        // others use the Koin root scope. Qualifier and parameters pass through unchanged.
        return (if (component is KoinScopeComponent) {
            component.scope
        } else {
            component.getKoin().scopeRegistry.rootScope
        }).get(Send2TVPairing::class, injectQualifier, injectParameters)
    }
}
