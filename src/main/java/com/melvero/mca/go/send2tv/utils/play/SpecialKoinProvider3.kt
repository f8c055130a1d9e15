package com.melvero.mca.go.send2tv.utils.play

import kotlinx.coroutines.flow.MutableStateFlow
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * Every invoke performs a fresh MutableStateFlow lookup with the saved qualifier and parameters. No result is
 * kept, so reuse depends on how the definition is declared.
 */
class SpecialKoinProvider3(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : Function0<Any?> {
    override fun invoke(): Any? {
        // KoinScopeComponent instances use their own scope. All other components resolve from the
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
