/*
 * Supplies an empty string as the selected audio, taking no arguments.
 */
package com.melvero.mca.go.send2tv.listeners.play

internal object Send2TVPlayImplSTBGetAudioSelected : (()-> String) {

    override fun invoke(): String {
        return ""
    }
}
