/*
 * Suspending extension passing the position unchanged to seek(), with no unit conversion.
 */
package com.melvero.mca.go.send2tv.listeners.play

import com.melvero.mca.go.send2tv.api.player.Send2TVPlayer

internal suspend fun Send2TVPlayer.seekAction(position: Long) {
    seek(position)
}
