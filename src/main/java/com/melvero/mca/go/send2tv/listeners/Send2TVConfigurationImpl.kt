/*
 * Connects the injected listener to the remote media client of the CastManager's current session
 * and disconnects it, starting and stopping CastManager around that.
 */
package com.melvero.mca.go.send2tv.listeners

import com.melvero.mca.go.cast.CastManager
import com.melvero.mca.go.send2tv.LoggerSend2TV
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Implementation of [Send2TVConfiguration]
 */
class Send2TVConfigurationImpl : LoggerSend2TV, Send2TVConfiguration, KoinComponent {

	private val TAG = javaClass.simpleName

	private val castManager: CastManager by inject()
	private val castMediaListener: Send2TVCastRemoteMediaClientListener by inject()

	override fun registerListeners() {
		// Started before the session lookup. With no session, no callback is registered.
		castManager.start()
		castManager.getSession()?.remoteMediaClient?.registerCallback(castMediaListener)
	}

	override fun unRegisterListeners() {
		castManager.getSession()?.remoteMediaClient?.unregisterCallback(castMediaListener)
		castManager.stop()
	}

	/**
	 * Calls the companion CastManager.clear, not the injected instance.
	 */
	override fun clear() {
		CastManager.clear()
	}
}
