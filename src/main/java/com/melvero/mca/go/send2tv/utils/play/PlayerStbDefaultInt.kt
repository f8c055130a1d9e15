package com.melvero.mca.go.send2tv.utils.play

import com.melvero.mca.go.send2tv.utils.DEFAULT_INT_VALUE

// Zero Int fallback of the inlined getOrDefault
object PlayerStbDefaultInt : () -> Int {
    /**
     * Singleton supplier, so every caller shares this one fallback instance.
     */
    override fun invoke(): Int =

        DEFAULT_INT_VALUE
}
