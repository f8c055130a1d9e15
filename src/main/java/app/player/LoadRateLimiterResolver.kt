package app.player

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import androidx.media3.exoplayer.upstream.BandwidthMeter
import org.koin.core.qualifier.Qualifier
import kotlin.Function0
import org.koin.core.parameter.ParametersHolder

class LoadRateLimiterResolver (
    private val koinComponent: KoinComponent,
    private val qualifier: Qualifier?,
    private val defaultParameters: Function0<ParametersHolder>?
) : Function0<Any?> {
    override fun invoke(): Any? {
        // Looks up the BandwidthMeter on every invoke: a KoinScopeComponent uses its own scope, any other
        // component uses getKoin().
        return (if (koinComponent is KoinScopeComponent) koinComponent.scope else koinComponent.getKoin().scopeRegistry.rootScope).get(
            BandwidthMeter::class,
            qualifier,
            defaultParameters
        )
    }
}
