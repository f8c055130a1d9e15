package com.melvero.mca.go.send2tv.utils.play

import kotlin.jvm.functions.Function0
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Lazy provider for a Function0, looked up in the component's scope if it has one, otherwise the
 * root scope.
 */
class ChromeCastInjectedFunction(
    private val thisInject: KoinComponent,
    qualifier: Qualifier?,
    parameters: ParametersDefinition?
) : () -> Any? {
    private val qualifier = qualifier
    private val parameters = parameters
    override fun invoke(): Any {
        val thisObj = thisInject
        // The lookup is by the raw Function0 class, so the qualifier decides which binding
        // applies.
        return when (thisObj) {
            is KoinScopeComponent -> (thisObj as KoinScopeComponent).scope
            else -> thisObj.getKoin().scopeRegistry.rootScope
        }.get(Function0::class, qualifier, parameters)
    }

}
