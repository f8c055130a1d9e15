/*
 * Supplies "0", the content id launchPlayerLive falls back to.
 */
package com.melvero.mca.go.send2tv.listeners.play

internal object Send2TVPlayImplSTBLaunchPlayerLiveContentId : (()-> String) {

    override fun invoke(): String {
        return "0"
    }
}
