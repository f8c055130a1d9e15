package com.melvero.mca.go.send2tv.utils.play

import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice

// Empty-string fallback of the inlined getOrDefault, cast to the requested type
object PlayerStbDefaultDevice : () -> Send2TVDevice {
    /**
     * Singleton supplier, so every caller shares this one fallback instance.
     */
    override fun invoke(): Send2TVDevice =

        ("" as Any) as Send2TVDevice
}
