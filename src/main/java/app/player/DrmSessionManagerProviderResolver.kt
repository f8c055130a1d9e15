/*
 * Lazily fetches the DrmSessionManagerProvider from Koin; nothing is resolved until invoke is
 * called, and each call repeats the lookup.
 */
package app.player

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.qualifier.Qualifier
import kotlin.Function0
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import org.koin.core.parameter.ParametersHolder

class DrmSessionManagerProviderResolver(
    private val koinComponent: KoinComponent,
    private val qualifier: Qualifier?,
    private val defaultParameters: Function0<ParametersHolder>?
) : Function0<Any?> {
    override fun invoke(): Any? {
        // The scope is chosen per call: a KoinScopeComponent's own scope, otherwise the root scope
        // of its Koin instance.
        return (if (koinComponent is KoinScopeComponent) koinComponent.scope else koinComponent.getKoin().scopeRegistry.rootScope).get(
            DrmSessionManagerProvider::class,
            qualifier,
            defaultParameters
        )
    }
}
