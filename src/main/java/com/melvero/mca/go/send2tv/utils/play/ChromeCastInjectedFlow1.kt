package com.melvero.mca.go.send2tv.utils.play

import kotlinx.coroutines.flow.MutableStateFlow
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Lazy provider for MutableStateFlow. It uses the component's own scope when that is a KoinScopeComponent,
 * otherwise Koin's root scope.
 */
class ChromeCastInjectedFlow1(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> Any? {
    override fun invoke(): Any {
        // The scope lookup and get run again on every call.
        return when (component) {
            is KoinScopeComponent -> component.scope
            else -> component.getKoin().scopeRegistry.rootScope
        }.get(MutableStateFlow::class, qualifier, parameters)
    }

}
