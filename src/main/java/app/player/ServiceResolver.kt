package app.player

import `as`.KoinComponent
import `as`.KoinScopeComponent
import js.Qualifier
import kotlin.jvm.functions.Function0
import y2.d_2

class ServiceResolver(
    private val koinComponent: KoinComponent,
    private val qualifier: Qualifier?,
    private val defaultParameters: Function0<Any?>?
) : Function0<Any?> {
    override fun invoke(): Any? {
        // Looks up d_2 on every invoke: scoped components use their own scope, all others go
        // through getKoin().
        return (if (koinComponent is KoinScopeComponent) koinComponent.scope else koinComponent.getKoin().h().f()).f(
            d_2::class,
            qualifier,
            defaultParameters
        )
    }
}
