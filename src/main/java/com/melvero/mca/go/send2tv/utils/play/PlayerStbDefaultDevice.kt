package com.melvero.mca.go.send2tv.utils.play

import com.melvero.mca.go.send2tv.utils.DEFAULT_STRING_VALUE

// Empty-string fallback of the inlined getOrDefault
object PlayerStbDefaultDevice : () -> String {
    /**
     * Singleton supplier, so every caller shares this one fallback instance.
     */
    override fun invoke(): String =

        DEFAULT_STRING_VALUE
}
