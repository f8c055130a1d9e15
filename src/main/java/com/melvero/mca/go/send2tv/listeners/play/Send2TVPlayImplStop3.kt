/*
 * A no-argument action that only logs that stop could not be performed.
 */
package com.melvero.mca.go.send2tv.listeners.play

class Send2TVPlayImplStop3(
        private val impl: Send2TVPlayImpl
) : () -> Unit {

    override fun invoke() {
        impl.log("[${impl.TAG}.stop] player Can´t stop")
    }

}
