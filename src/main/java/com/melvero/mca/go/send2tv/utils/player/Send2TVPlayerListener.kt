/*
 * Two callbacks the player manager chooses between when remote content is ready.
 */
package com.melvero.mca.go.send2tv.utils.player

interface Send2TVPlayerListener {
    fun onSend2TVSendContentToRemote()
    fun onSend2TVUpdatePlayerWithRemoteContent()
}
