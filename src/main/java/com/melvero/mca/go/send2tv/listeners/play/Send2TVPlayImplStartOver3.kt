/*
 * A no-argument action that only logs that startOver could not be performed.
 */
package com.melvero.mca.go.send2tv.listeners.play

class Send2TVPlayImplStartOver3(
        private val impl: Send2TVPlayImpl
) : () -> Unit {

    override fun invoke() {
        impl.log("[${impl.TAG}.startOver] player Can´t startOver")
    }

}
