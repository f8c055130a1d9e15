package com.melvero.mca.go.send2tv.utils.play

import kotlinx.coroutines.flow.MutableStateFlow
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * Each invoke resolves MutableStateFlow again using the stored qualifier and parameters. This class caches
 * nothing, so instance reuse depends on the Koin definition.
 */
class SpecialKoinProvider2(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : Function0<Any?> {
    override fun invoke(): Any? {
        // A component that owns a scope resolves from it. Otherwise the Koin root scope is used.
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
