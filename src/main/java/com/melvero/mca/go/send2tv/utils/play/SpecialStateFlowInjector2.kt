/*
 * Looks up, on each invocation, the MutableStateFlow of an optional Boolean-and-String pair from
 * Koin, in the component's scope or else the root scope.
 */
package com.melvero.mca.go.send2tv.utils.play

import kotlinx.coroutines.flow.MutableStateFlow
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class SpecialStateFlowInjector2(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: Function0<ParametersHolder>?,
) : Function0<MutableStateFlow<Pair<Boolean, String>?>> {
    override operator fun invoke(): MutableStateFlow<Pair<Boolean, String>?> {
        val scope = if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope
        // The key is only the erased MutableStateFlow class plus the qualifier, so the qualifier
        // alone tells this flow apart from other MutableStateFlow bindings.
        return scope.get<MutableStateFlow<Pair<Boolean, String>?>>(MutableStateFlow::class, qualifier, parameters)
    }
}
