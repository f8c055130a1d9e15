/*
 * Supplies 0L, the position launchPlayerLive uses when the content has none.
 */
package com.melvero.mca.go.send2tv.listeners.play

internal object Send2TVPlayImplSTBLaunchPlayerLiveCurrentPosition : (()-> Long) {

    override fun invoke(): Long {
        return 0L
    }
}
