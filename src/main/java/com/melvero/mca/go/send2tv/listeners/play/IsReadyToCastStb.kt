/*
 * Returns the STB player's isReadyToCast answer, read fresh on each invoke.
 */
package com.melvero.mca.go.send2tv.listeners.play

class IsReadyToCastStb(private val impl: Send2TVPlayImpl) : () -> Boolean {
    override fun invoke(): Boolean = impl.playerSTB.isReadyToCast()
}
