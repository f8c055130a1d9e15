/*
 * Holds one optional listener and a flag that decides how remote-ready notifications are routed.
 * The first notification after creation or clear asks the listener to send its content to the
 * remote, and later ones ask it to update the player from the remote. Clearing drops the listener,
 * resets the launcher and restores that first-notification routing.
 */
package com.melvero.mca.go.send2tv.utils.player

import com.melvero.mca.go.send2tv.log.Send2TVLog
import com.melvero.mca.go.send2tv.utils.launch.Send2TVLaunch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class Send2TVPlayerManagerImpl : Send2TVPlayerManager, KoinComponent, CoroutineScope by CoroutineScope(Dispatchers.Default) {

    private val send2tvLaunch: Send2TVLaunch by inject()

    private var listener: Send2TVPlayerListener? = null
    /**
     * Stays true until a notification reaches a listener or forceUpdate runs.
     */
    private var isListenerContentPriorityForSend2TV = true


    /**
     * Skips the send-to-remote turn, so the next notification updates the player from the remote
     * instead.
     */
    override fun forceUpdate() {
        isListenerContentPriorityForSend2TV = false
    }

    override fun registerListener(listener: Send2TVPlayerListener) {
        Send2TVLog.v("Send2TVPlayerManagerImpl : registerListenerPlayer: $listener")
        this.listener = listener
    }

    override fun unregisterListener() {
        Send2TVLog.v("Send2TVPlayerManagerImpl : unregisterListenerPlayer: $listener")
        listener = null
    }

    override fun onContentUpdatedInRemote() {
        Send2TVLog.v("Send2TVPlayerManagerImpl : onContentUpdatedInRemote: contentIsReady")
        // With no listener, nothing happens and the flag stays true, so the send-to-remote turn
        // waits for a registered listener.
        listener?.apply {
            if (isListenerContentPriorityForSend2TV) {
                onSend2TVSendContentToRemote()
                isListenerContentPriorityForSend2TV = false
            } else {
                onSend2TVUpdatePlayerWithRemoteContent()
            }
        }
    }

    override fun clear() {
        Send2TVLog.v("Send2TVPlayerManagerImpl : clear")
        unregisterListener()
        send2tvLaunch.reset()
        isListenerContentPriorityForSend2TV = true
    }
}
