/*
 * Looks up a Function0 in Koin on each invoke, from the component's own scope when it is a
 * KoinScopeComponent and from Koin's root scope otherwise, passing the stored qualifier and
 * parameters.
 */
package com.melvero.mca.go.send2tv.utils.play

import kotlin.jvm.functions.Function0
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class ChromeCastInjectedFunction(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> Any? {
    override fun invoke(): Any {
        return when (component) {
            is KoinScopeComponent -> component.scope
            else -> component.getKoin().scopeRegistry.rootScope
        }.get(Function0::class, qualifier, parameters)
    }

}
