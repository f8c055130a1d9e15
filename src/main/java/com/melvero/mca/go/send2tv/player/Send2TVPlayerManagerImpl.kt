/*
 * Passes remote content-update events to one registered listener, choosing between sending local
 * content to the remote and refreshing the player from it. A flag starts true so the first update
 * sends content, then flips so later updates refresh; clear sets it back and forceUpdate drops it.
 */
package com.melvero.mca.go.send2tv.player

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.koin.core.component.KoinComponent

class Send2TVPlayerManagerImpl : Send2TVPlayerManager,
    CoroutineScope by CoroutineScope(Dispatchers.Default),
    KoinComponent {

    companion object {
        private val TAG = Send2TVPlayerManagerImpl::class.java.simpleName
    }

    private var listener: Send2TVPlayerListener? = null

    private var isListenerContentPriorityForSend2TV: Boolean = true

    override fun registerListener(listener: Send2TVPlayerListener) {
        this.listener = listener
    }

    override fun unregisterListener() {
        this.listener = null
    }

    override fun onContentUpdatedInRemote() {
        // A local copy keeps the null check and the call on the same listener.
        val l = listener
        if (l != null) {
            if (isListenerContentPriorityForSend2TV) {
                l.onSend2TVSendContentToRemote()
                // This runs only when a listener is present, so updates with no listener leave the
                // send-first step pending.
                isListenerContentPriorityForSend2TV = false
            } else {
                l.onSend2TVUpdatePlayerWithRemoteContent()
            }
        }
    }

    override fun clear() {
        unregisterListener()
        isListenerContentPriorityForSend2TV = true
    }

    override fun forceUpdate() {
        isListenerContentPriorityForSend2TV = false
    }
}
