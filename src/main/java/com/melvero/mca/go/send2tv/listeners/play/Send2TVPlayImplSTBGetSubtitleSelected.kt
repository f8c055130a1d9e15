package com.melvero.mca.go.send2tv.listeners.play

/**
 * Constant result, independent of any player state or subtitle list.
 */
internal object Send2TVPlayImplSTBGetSubtitleSelected : (()-> String) {

    // "zxx" is the ISO 639 code for "no linguistic content"
    override fun invoke(): String {
        return "zxx"
    }
}
