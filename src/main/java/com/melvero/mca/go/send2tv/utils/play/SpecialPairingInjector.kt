/*
 * Resolves the Send2TVPairing from Koin each time it is invoked, using the component's own scope
 * for a KoinScopeComponent and the root scope otherwise.
 */
package com.melvero.mca.go.send2tv.utils.play

import com.melvero.mca.go.send2tv.utils.pair.Send2TVPairing
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class SpecialPairingInjector(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: Function0<ParametersHolder>?,
) : Function0<Send2TVPairing> {
    override operator fun invoke(): Send2TVPairing {
        val scope = if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope
        // The optional parameters supplier is passed straight through to the Koin lookup.
        return scope.get<Send2TVPairing>(Send2TVPairing::class, qualifier, parameters)
    }
}
