/*
 * Groups three buffering durations, each an Int field with an Ms suffix.
 */
package com.melvero.mca.gvpclient.model.player

data class PlayerBufferingTimes(
    val bufferForPlaybackMs: Int,
    val maxBufferMs: Int,
    val bufferForPlaybackAfterRebufferMs: Int
)
