/*
 * Supplies the Int -1 on every invocation, taking no arguments.
 */
package com.melvero.mca.go.send2tv.listeners.play

internal object Send2TVPlayImplSTBIsMuted : (()-> Int) {

    override fun invoke(): Int {
        return -1
    }
}
