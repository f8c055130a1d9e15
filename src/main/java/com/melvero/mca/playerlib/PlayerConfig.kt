package com.melvero.mca.playerlib

import androidx.media3.exoplayer.ExoPlayer

/**
 * The analytics session of one player: its options, the player it watches and what it reported
 * (the last fatal error, whether it stopped). Reports go to [Log2].
 */
class PlayerConfig(val options: PlayerConfigBuilder) {
    var player: ExoPlayer? = null
        private set
    var playbackId: String? = null
        private set
    var lastError: String? = null
        private set
    var stopped = false
        private set

    /** Starts watching a player for the given playback id. */
    fun attach(player: ExoPlayer, playbackId: String) {
        this.player = player
        this.playbackId = playbackId
        stopped = false
        lastError = null
        Log2.debug("analytics: attached playback $playbackId content ${options.get("contentId")}")
    }

    fun fireFatalError(code: String, message: String, metadata: String) {
        lastError = code
        Log2.error("analytics: fatal error $code $message $metadata (playback $playbackId)")
    }

    fun fireStop() {
        stopped = true
        Log2.debug("analytics: stop (playback $playbackId)")
    }
}
