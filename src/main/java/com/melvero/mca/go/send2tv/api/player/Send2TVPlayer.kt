/*
 * Declares the remote playback commands a send-to-TV client can issue, from tuning a live channel
 * or starting over to seeking, volume, subtitle and audio track changes.
 */
package com.melvero.mca.go.send2tv.api.player

import arrow.core.Try

/**
 * Every command suspends and reports its outcome as a Try<Unit>.
 */
interface Send2TVPlayer {
    /**
     * position defaults to null, so a caller can tune a channel without giving a start point.
     */
    suspend fun goToLive(channelId: String, position: Long? = null): Try<Unit>
    suspend fun play(): Try<Unit>
    suspend fun stop(): Try<Unit>
    suspend fun pause(): Try<Unit>
    suspend fun seek(position: Long): Try<Unit>
    suspend fun setVolume(volume: Int): Try<Unit>
    suspend fun startOver(channelId: String): Try<Unit>
    suspend fun setSubtitle(subtitle: String): Try<Unit>
    suspend fun setAudio(audio: String): Try<Unit>
}
