package com.melvero.mca.go.send2tv.api.player

import arrow.core.Try as ConfigResult

/**
 * Every command suspends and reports its outcome as a ConfigResult<Unit>.
 */
interface Send2TVPlayer {
    /**
     * Position defaults to null, so callers can go live without a start offset.
     */
    suspend fun goToLive(channelId: String, position: Long? = null): ConfigResult<Unit>
    suspend fun play(): ConfigResult<Unit>
    suspend fun stop(): ConfigResult<Unit>
    suspend fun pause(): ConfigResult<Unit>
    suspend fun seek(position: Long): ConfigResult<Unit>
    suspend fun setVolume(volume: Int): ConfigResult<Unit>
    suspend fun startOver(channelId: String): ConfigResult<Unit>
    suspend fun setSubtitle(subtitle: String): ConfigResult<Unit>
    suspend fun setAudio(audio: String): ConfigResult<Unit>
}
