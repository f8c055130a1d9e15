package com.melvero.mca.go.send2tv.utils.play

import kotlinx.coroutines.flow.MutableStateFlow
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * Each invoke resolves MutableStateFlow afresh with the stored qualifier and parameters. Nothing is cached
 * here, so reuse follows the Koin definition.
 */
class SpecialKoinProvider1(
    thisRef: KoinComponent,
    qualifier: Qualifier?,
    p: (() -> ParametersHolder)?,
) : Function0<Any?> {
    private val thisInject: KoinComponent = thisRef
    private val qualifier: Qualifier? = qualifier
    private val parameters: (() -> ParametersHolder)? = p
    override fun invoke(): Any? {
        val actualThis = thisInject
        val actualQualifier = qualifier
        val actualParams = parameters
        // A KoinScopeComponent resolves from its own scope. Any other component falls back to the
        // Koin root scope.
        val applicableScope: Scope =
            if (actualThis is KoinScopeComponent) actualThis.scope else actualThis.getKoin().scopeRegistry
                .rootScope
        return applicableScope.get<Any?>(
            MutableStateFlow::class,
            actualQualifier,
            actualParams
        )
    }
}
