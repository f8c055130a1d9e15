/*
 * Sets the volume on the player, then caches the same value in currentVolume.
 */
package com.melvero.mca.go.send2tv.utils.play

import arrow.core.Option
import com.melvero.mca.go.send2tv.repository.player.Player

internal suspend fun Send2TVPlayImplSTB.updateVolumeOnPlayer(player: Player, volume: Int) {
    player.setVolume(volume)

    // Updated only after setVolume returns, so if it throws, the old cached value stays.
    currentVolume = Option.just(volume)
}
