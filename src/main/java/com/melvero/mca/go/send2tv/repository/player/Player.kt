/*
 * Playback control contract in which every command suspends and reports its outcome as a Try.
 */
package com.melvero.mca.go.send2tv.repository.player

import arrow.core.Try

internal interface Player {
    /**
     * position defaults to null, so callers may omit it.
     */
    suspend fun goToLive(channelId: String, position: Long? = null) : Try<Unit>
    suspend fun pause(): Try<Unit>
    suspend fun play(): Try<Unit>
    suspend fun seek(position: Long): Try<Unit>
    suspend fun setAudio(audio: String): Try<Unit>
    suspend fun setSubtitle(subtitle: String): Try<Unit>
    suspend fun setVolume(volume: Int) : Try<Unit>
    suspend fun startOver(channelId: String): Try<Unit>
    suspend fun stop(): Try<Unit>
}
