package app.player

import `as`.KoinComponent
import `as`.KoinScopeComponent
import app.bitrate.StreamBitrateResolver
import js.Qualifier
import kotlin.jvm.functions.Function0

class StreamBitrateResolverProvider(
    private val koinComponent: KoinComponent,
    private val qualifier: Qualifier?,
    private val defaultParameters: Function0<Any?>?
) : Function0<Any?> {
    override fun invoke(): Any? {
        // Looks up StreamBitrateResolver on each invoke, from the component's own scope when it
        // has one, otherwise through getKoin().
        return (if (koinComponent is KoinScopeComponent) koinComponent.scope else koinComponent.getKoin().h().f()).f(
            StreamBitrateResolver::class,
            qualifier,
            defaultParameters
        )
    }
}
