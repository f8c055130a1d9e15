package app.player

import `as`.KoinComponent
import `as`.KoinScopeComponent
import js.Qualifier
import kotlin.jvm.functions.Function0

class DrmSessionManagerProviderResolver(
    private val koinComponent: KoinComponent,
    private val qualifier: Qualifier?,
    private val defaultParameters: Function0<Any?>?
) : Function0<Any?> {
    override fun invoke(): Any? {
        // Resolves DrmSessionManagerProvider from the component's own scope when it is scoped,
        // otherwise through getKoin().
        return (if (koinComponent is KoinScopeComponent) koinComponent.scope else koinComponent.getKoin().h().f()).f(
            DrmSessionManagerProvider::class,
            qualifier,
            defaultParameters
        )
    }
}
