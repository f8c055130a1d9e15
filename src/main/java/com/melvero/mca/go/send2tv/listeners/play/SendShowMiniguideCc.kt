/*
 * Tells the CC player to show the miniguide, without any coroutine scope.
 */
package com.melvero.mca.go.send2tv.listeners.play

class SendShowMiniguideCc(private val impl: Send2TVPlayImpl) : () -> Unit {
    override fun invoke() {
        impl.playerCC.sendShowMiniguide()
    }
}
