/*
 * Resolves the Boolean MutableStateFlow from Koin on every invocation, preferring the component's
 * own scope over the root scope.
 */
package com.melvero.mca.go.send2tv.utils.play

import kotlinx.coroutines.flow.MutableStateFlow
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class SpecialStateFlowInjector3(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: Function0<ParametersHolder>?,
) : Function0<MutableStateFlow<Boolean>> {
    override operator fun invoke(): MutableStateFlow<Boolean> {
        val scope = if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope
        // Type arguments are erased from the MutableStateFlow::class key, so a wrong qualifier can
        // return a flow of another element type.
        return scope.get<MutableStateFlow<Boolean>>(MutableStateFlow::class, qualifier, parameters)
    }
}
