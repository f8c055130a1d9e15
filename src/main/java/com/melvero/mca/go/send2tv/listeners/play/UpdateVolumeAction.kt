/*
 * Sets the player volume, then caches it in stb.currentVolume; a throwing setVolume leaves that
 * cache unchanged.
 */
package com.melvero.mca.go.send2tv.listeners.play

import arrow.core.Option
import com.melvero.mca.go.send2tv.api.player.Send2TVPlayer

internal suspend fun Send2TVPlayer.updateVolumeAction(stb: Send2TVPlayImplSTB, volume: Int) {
    setVolume(volume)
    stb.currentVolume = Option.just(volume)
}
