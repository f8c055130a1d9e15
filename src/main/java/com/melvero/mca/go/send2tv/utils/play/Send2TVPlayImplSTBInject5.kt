package com.melvero.mca.go.send2tv.utils.play

import kotlinx.coroutines.flow.MutableStateFlow
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Koin Injector
 */
class Send2TVPlayImplSTBInject5(
    private val component: KoinComponent,
    private val injectQualifier: Qualifier?,
    private val injectParameters: ParametersDefinition?
) : () -> Any? {
    override fun invoke(): Any? {
        // Resolves MutableStateFlow anew on each call: from the component's own scope when it is a KoinScopeComponent, else
        // from the Koin root scope.
        return (if (component is KoinScopeComponent) {
            component.scope
        } else {
            component.getKoin().scopeRegistry.rootScope
        }).get(MutableStateFlow::class, injectQualifier, injectParameters)
    }
}
