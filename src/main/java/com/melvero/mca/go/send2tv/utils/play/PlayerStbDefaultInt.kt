package com.melvero.mca.go.send2tv.utils.play

import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice

// Zero Int fallback of the inlined getOrDefault, cast to the requested type
object PlayerStbDefaultInt : () -> Send2TVDevice {
    /**
     * Singleton supplier, so every caller shares this one fallback instance.
     */
    override fun invoke(): Send2TVDevice =

        (0 as Any) as Send2TVDevice
}
