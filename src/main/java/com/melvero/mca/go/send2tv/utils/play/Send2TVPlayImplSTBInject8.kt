package com.melvero.mca.go.send2tv.utils.play

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import com.melvero.mca.go.send2tv.utils.launch.Send2TVLaunch
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Koin Injector
 */
class Send2TVPlayImplSTBInject8(
    private val component: KoinComponent,
    private val injectQualifier: Qualifier?,
    private val injectParameters: ParametersDefinition?
) : () -> Any? {
    override fun invoke(): Any? {
        // Send2TVLaunch is resolved on each invoke, so nothing is cached here; KoinScopeComponent components use
        // their own scope, others the Koin root scope.
        return (if (component is KoinScopeComponent) {
            component.scope
        } else {
            component.getKoin().scopeRegistry.rootScope
        }).get(Send2TVLaunch::class, injectQualifier, injectParameters)
    }
}
