package app.player

import `as`.KoinComponent
import `as`.KoinScopeComponent
import app.download3.ExoplayerDownloadManager
import js.Qualifier
import kotlin.jvm.functions.Function0

class QualityResolver(
    private val koinComponent: KoinComponent,
    private val qualifier: Qualifier?,
    private val defaultParameters: Function0<Any?>?
) : Function0<Any?> {
    override fun invoke(): Any? {
        // Looks up ExoplayerDownloadManager, from the component's own scope when it is a
        // KoinScopeComponent, else through getKoin().
        return (if (koinComponent is KoinScopeComponent) koinComponent.scope else koinComponent.getKoin().h().f()).f(
            ExoplayerDownloadManager::class,
            qualifier,
            defaultParameters
        )
    }
}
