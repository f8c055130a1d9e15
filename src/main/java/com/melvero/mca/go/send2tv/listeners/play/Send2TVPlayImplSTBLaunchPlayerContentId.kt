/*
 * Supplies the string "0" each time it is invoked.
 */
package com.melvero.mca.go.send2tv.listeners.play

internal object Send2TVPlayImplSTBLaunchPlayerContentId : (()-> String) {

    override fun invoke(): String {
        return "0"
    }
}
