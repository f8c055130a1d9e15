package com.melvero.mca.go.send2tv.utils.play

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import kotlin.jvm.functions.Function0

/**
 * Koin Injector
 */
class Send2TVPlayImplSTBInject7(
    private val component: KoinComponent,
    private val injectQualifier: Qualifier?,
    private val injectParameters: ParametersDefinition?
) : () -> Any? {
    override fun invoke(): Any? {
        // The requested type is Function0, the interface this injector itself implements; a KoinScopeComponent
        // component uses its own scope, others the Koin root scope.
        return (if (component is KoinScopeComponent) {
            component.scope
        } else {
            component.getKoin().scopeRegistry.rootScope
        }).get(Function0::class, injectQualifier, injectParameters)
    }
}
