package com.melvero.mca.go.send2tv.listeners.play

import com.melvero.mca.go.send2tv.api.player.Send2TVPlayer

/** Pauses playback on the given Send2TV player. */
internal suspend fun pausePlayer(player: Send2TVPlayer) {
    // This is a suspend function, so it matches the block type that runWithPlayer expects.
    player.pause()
}
