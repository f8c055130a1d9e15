/*
 * Converts repository player state into the API's Send2TV types: a PlayableContent becomes a
 * Send2TVContent, and a raw state string becomes a PlayState.
 */
package com.melvero.mca.go.send2tv.repository.utils

import arrow.core.Option

import com.melvero.mca.go.send2tv.api.playerState.PlayState
import com.melvero.mca.go.send2tv.api.playerState.Send2TVContent
import com.melvero.mca.go.send2tv.api.playerState.Send2TVContent.ContentMode
import com.melvero.mca.go.send2tv.repository.playerState.PlayableContent

/**
 * Always returns a defined Option; arguments pass positionally, so currentPosition goes before
 * subtitleList here, and an empty contentMode stays empty rather than becoming NONE.
 */
fun PlayableContent.toSend2TVContent(): Option<Send2TVContent> =
    Option.just(
        Send2TVContent(
            title,
            content,
            audioList,
            activeAudio,
            currentPosition,
            subtitleList,
            activeSubtitle,
            isTrailer,
            duration,
            quality,
            deviceType,
            eventEndTime,
            eventStartTime,
            contentMode.map { it.toContentMode() }
        )
    )

// Unknown mode names fall back to NONE
private fun String.toContentMode(): ContentMode =
    ContentMode.values().find { it.name == this }
        ?: ContentMode.NONE

/**
 * Matching is exact and case-sensitive, so "Play" or null yields an empty Option.
 */
fun String?.toPlayState(): Option<PlayState> =
    when (this) {
        "play" -> Option.just(PlayState.PLAYING)
        "stop" -> Option.just(PlayState.STOPPED)
        "pause" -> Option.just(PlayState.PAUSED)
        else -> Option.empty()
    }
