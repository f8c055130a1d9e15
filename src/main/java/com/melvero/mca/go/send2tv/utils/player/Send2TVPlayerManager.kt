/*
 * Declares listener registration, remote-ready notification, reset and a force-update switch for
 * the player.
 */
package com.melvero.mca.go.send2tv.utils.player

interface Send2TVPlayerManager {
    fun registerListener(listener: Send2TVPlayerListener)
    fun unregisterListener()
    fun onContentUpdatedInRemote()
    fun clear()
    fun forceUpdate()
}
