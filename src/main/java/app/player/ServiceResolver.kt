package app.player

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.qualifier.Qualifier
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import org.koin.core.parameter.ParametersHolder

class ServiceResolver(
    private val koinComponent: KoinComponent,
    private val qualifier: Qualifier?,
    private val defaultParameters: Function0<ParametersHolder>?
) : Function0<Any?> {
    override fun invoke(): Any? {
        // Looks up the LoadErrorHandlingPolicy on every invoke: scoped components use their own scope, all others go
        // through getKoin().
        return (if (koinComponent is KoinScopeComponent) koinComponent.scope else koinComponent.getKoin().scopeRegistry.rootScope).get(
            LoadErrorHandlingPolicy::class,
            qualifier,
            defaultParameters
        )
    }
}
