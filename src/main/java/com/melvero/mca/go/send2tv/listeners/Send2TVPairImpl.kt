/*
 * Forwards pair and unpair requests to the pairer of a Send2TV instance that is looked up lazily
 * in Koin's root scope, and runs each request in the caller's coroutine scope. If the Send2TV
 * instance or its pairer cannot be obtained, the failure is logged and not thrown.
 */
package com.melvero.mca.go.send2tv.listeners

import arrow.core.Try
import com.melvero.mca.go.di.AppContainer
import com.melvero.mca.go.send2tv.LoggerSend2TV
import com.melvero.mca.go.send2tv.api.Send2TV
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.utils.player.Send2TVPlayerManager
import com.melvero.mca.go.send2tv.utils.onFailure
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.scope.Scope

internal class Send2TVPairImpl : LoggerSend2TV, Send2TVPair, KoinComponent {

    private lateinit var koinScope: Scope
    private val qualifier = AppContainer.appScopeName()

    init {
        koinScope = getKoin().scopeRegistry.rootScope
    }

    private val send2TV by lazy {
        // The lookup runs on the first pair or unPair call and uses the app scope name as its
        // qualifier.
        koinScope.get<Try<Send2TV>>(Try::class, qualifier, null)
    }

    private val playerManager by lazy {
        koinScope.get<Send2TVPlayerManager>(Send2TVPlayerManager::class, null, null)
    }

    /**
     * El Pairing se hace en la parte 2Tv
     */
    override fun pair(scope: CoroutineScope, device: Send2TVDevice) {
        // A coroutine is launched only if both Try values succeed. Exceptions thrown inside the
        // launched coroutine are not seen by this onFailure.
        send2TV.flatMap {
            it.pairer().map { pairer ->
                scope.launch { pairer.pair(device) }
            }
        }.onFailure { log(it) }
    }

    override fun unPair(scope: CoroutineScope) {
        send2TV.flatMap {
            it.pairer().map { pairer ->
                scope.launch { pairer.unpair() }
            }
        }.onFailure { log(it) }
    }

}
