/*
 * Holds one item's player state as an immutable value, using Arrow Option for fields that may be
 * absent.
 */
package com.melvero.mca.go.send2tv.repository.playerState

import arrow.core.Option

/**
 * Only audioList, subtitleList and currentPosition have defaults, so every other property must be
 * passed at construction.
 */
data class PlayableContent(
    val title: Option<String>,
    val content: Option<String>,
    val audioList: List<String> = emptyList(),
    val activeAudio: Option<String>,
    val subtitleList: List<String> = emptyList(),
    val activeSubtitle: Option<String>,
    val currentPosition: Option<Long> = Option.empty(),
    val isTrailer: Boolean,
    val duration: Option<Long>,
    val quality: Option<String>,
    val deviceType: Option<String>,
    val eventEndTime: Option<Long>,
    val eventStartTime: Option<Long>,
    val contentMode: Option<String>
)
