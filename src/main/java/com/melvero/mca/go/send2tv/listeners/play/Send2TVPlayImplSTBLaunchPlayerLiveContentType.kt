/*
 * Supplies ContentMode.NONE, which launchPlayerLive uses when the content carries no content mode.
 */
package com.melvero.mca.go.send2tv.listeners.play

import com.melvero.mca.go.send2tv.player.Send2TVPlayerContent

internal object Send2TVPlayImplSTBLaunchPlayerLiveContentType : (()-> Send2TVPlayerContent.ContentMode) {

    override fun invoke(): Send2TVPlayerContent.ContentMode {
        return Send2TVPlayerContent.ContentMode.NONE
    }
}
