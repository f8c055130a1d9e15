/*
 * Ties a Koin-injected player manager and content observer into one lifecycle: start notifies the
 * manager that remote content is ready, then begins observing.
 */
package com.melvero.mca.go.send2tv.utils.player

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class Send2TVPlayerControllerImpl : Send2TVPlayerController, KoinComponent {

    private val playerManager: Send2TVPlayerManager by inject()
    private val playerContentObserver: Send2TVPlayerContentObserver by inject()

    override fun registerPlayerListener(listener: Send2TVPlayerListener) {
        playerManager.registerListener(listener)
    }

    override fun unregisterPlayerListener() {
        playerManager.unregisterListener()
    }

    override fun start() {
        playerManager.onContentUpdatedInRemote()
        playerContentObserver.startObserving()
    }

    /**
     * Stop leaves the manager's priority flag as it is; only clear resets it, so a later start
     * updates the player from the remote.
     */
    override fun stop() {
        playerManager.unregisterListener()
        playerContentObserver.stopObserving()
    }

    override fun clear() {
        playerManager.clear()
    }
}
