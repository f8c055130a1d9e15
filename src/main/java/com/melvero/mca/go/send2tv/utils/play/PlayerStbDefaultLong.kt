package com.melvero.mca.go.send2tv.utils.play

import com.melvero.mca.go.send2tv.utils.DEFAULT_LONG_VALUE

// Zero Long fallback of the inlined getOrDefault
object PlayerStbDefaultLong : () -> Long {
    /**
     * Singleton supplier, so every caller shares this one fallback instance.
     */
    override fun invoke(): Long =

        DEFAULT_LONG_VALUE
}
