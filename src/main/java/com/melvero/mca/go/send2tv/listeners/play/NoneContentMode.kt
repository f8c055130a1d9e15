/*
 * Singleton supplier returning ContentMode.NONE on every call, wherever a () -> ContentMode is
 * expected.
 */
package com.melvero.mca.go.send2tv.listeners.play

import com.melvero.mca.go.send2tv.player.Send2TVPlayerContent.ContentMode

internal object NoneContentMode : () -> ContentMode {
    override fun invoke(): ContentMode = ContentMode.NONE
}
