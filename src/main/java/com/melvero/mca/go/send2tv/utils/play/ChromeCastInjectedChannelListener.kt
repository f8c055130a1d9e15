/*
 * Resolves a Send2TVCastChannelListener from Koin on each invoke, using the component's own scope
 * when it is a KoinScopeComponent and Koin's root scope otherwise, with the stored qualifier and
 * parameters.
 */
package com.melvero.mca.go.send2tv.utils.play

import com.melvero.mca.go.send2tv.utils.listeners.Send2TVCastChannelListener
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class ChromeCastInjectedChannelListener(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> Any? {
    override fun invoke(): Any {
        return when (component) {
            is KoinScopeComponent -> component.scope
            else -> component.getKoin().scopeRegistry.rootScope
        }.get(Send2TVCastChannelListener::class, qualifier, parameters)
    }

}
