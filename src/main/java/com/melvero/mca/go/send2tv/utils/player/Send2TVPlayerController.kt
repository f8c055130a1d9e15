/*
 * Declares listener registration and the start, stop and clear steps of player coordination.
 */
package com.melvero.mca.go.send2tv.utils.player

interface Send2TVPlayerController {
    fun registerPlayerListener(listener: Send2TVPlayerListener)
    fun unregisterPlayerListener()
    fun start()
    fun stop()
    fun clear()
}
