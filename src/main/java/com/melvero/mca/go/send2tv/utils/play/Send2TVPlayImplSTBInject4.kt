package com.melvero.mca.go.send2tv.utils.play

import kotlinx.coroutines.flow.MutableStateFlow
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Koin Injector
 */
class Send2TVPlayImplSTBInject4(
    private val component: KoinComponent,
    private val injectQualifier: Qualifier?,
    private val injectParameters: ParametersDefinition?
) : () -> Any? {
    override fun invoke(): Any? {
        // A KoinScopeComponent resolves MutableStateFlow from its own scope; any other component goes through
        // the Koin root scope on every call.
        return (if (component is KoinScopeComponent) {
            component.scope
        } else {
            component.getKoin().scopeRegistry.rootScope
        }).get(MutableStateFlow::class, injectQualifier, injectParameters)
    }
}
