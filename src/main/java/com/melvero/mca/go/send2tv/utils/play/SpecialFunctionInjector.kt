/*
 * Resolves a `() -> Unit` from Koin on each invocation, searching the component's own scope when
 * it is a KoinScopeComponent and the root scope otherwise.
 */
package com.melvero.mca.go.send2tv.utils.play

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class SpecialFunctionInjector(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: Function0<ParametersHolder>?,
) : Function0<() -> Unit> {
    override operator fun invoke(): () -> Unit {
        val scope = if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope
        // Keyed by Function0 plus the qualifier, so the qualifier is what separates one function
        // binding from another.
        return scope.get<() -> Unit>(Function0::class, qualifier, parameters)
    }
}
