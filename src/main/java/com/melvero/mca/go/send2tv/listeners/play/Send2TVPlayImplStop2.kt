/*
 * When invoked, stops impl.playerSTB using the coroutine scope captured at construction.
 */
package com.melvero.mca.go.send2tv.listeners.play

import kotlinx.coroutines.CoroutineScope

class Send2TVPlayImplStop2(
        private val impl: Send2TVPlayImpl,
        private val scope: CoroutineScope
) : () -> Unit {

    override fun invoke() {
        impl.playerSTB.stop(scope)
    }

}
