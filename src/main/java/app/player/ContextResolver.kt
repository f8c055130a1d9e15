package app.player

import `as`.KoinComponent
import `as`.KoinScopeComponent
import android.content.Context
import js.Qualifier
import kotlin.jvm.functions.Function0

class ContextResolver(
    private val koinComponent: KoinComponent,
    private val qualifier: Qualifier?,
    private val defaultParameters: Function0<Any?>?
) : Function0<Any?> {
    override fun invoke(): Any? {
        // A scoped component resolves Context from its own scope; any other component resolves it
        // through getKoin().
        return (if (koinComponent is KoinScopeComponent) koinComponent.scope else koinComponent.getKoin().h().f()).f(
            Context::class,
            qualifier,
            defaultParameters
        )
    }
}
