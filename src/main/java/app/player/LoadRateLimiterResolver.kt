package app.player

import `as`.KoinComponent
import `as`.KoinScopeComponent
import androidx.media3.exoplayer.upstream.b_2
import js.Qualifier
import kotlin.jvm.functions.Function0

class LoadRateLimiterResolver (
    private val koinComponent: KoinComponent,
    private val qualifier: Qualifier?,
    private val defaultParameters: Function0<Any?>?
) : Function0<Any?> {
    override fun invoke(): Any? {
        // Looks up b_2 on every invoke: a KoinScopeComponent uses its own scope, any other
        // component uses getKoin().
        return (if (koinComponent is KoinScopeComponent) koinComponent.scope else koinComponent.getKoin().h().f()).f(
            b_2::class,
            qualifier,
            defaultParameters
        )
    }
}
