/*
 * Fetches, each time it is invoked, the MutableStateFlow holding an optional nullable
 * Send2TVDevice from Koin, in the component's scope if it has one and the root scope otherwise.
 */
package com.melvero.mca.go.send2tv.utils.play

import arrow.core.Option
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import kotlinx.coroutines.flow.MutableStateFlow
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class SpecialStateFlowInjector4(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: Function0<ParametersHolder>?,
) : Function0<MutableStateFlow<Option<Send2TVDevice?>>> {
    override operator fun invoke(): MutableStateFlow<Option<Send2TVDevice?>> {
        val scope = if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope
        // Only the qualifier distinguishes this flow from other MutableStateFlow definitions,
        // since the class key drops type arguments.
        return scope.get<MutableStateFlow<Option<Send2TVDevice?>>>(MutableStateFlow::class, qualifier, parameters)
    }
}
