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
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : Function0<Any?> {
    override fun invoke(): Any? {
        // A KoinScopeComponent resolves from its own scope. Any other component falls back to the
        // Koin root scope.
        val applicableScope: Scope =
            if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry
                .rootScope
        return applicableScope.get<Any?>(
            MutableStateFlow::class,
            qualifier,
            parameters
        )
    }
}
