/*
 * Holds a snapshot of player state in which each field is an Arrow Option that defaults to none,
 * so absent values need no nulls. isError returns false when error is none; otherwise it returns
 * the negation of isBlankOrEmpty applied to the error text.
 */
package com.melvero.mca.go.send2tv.data.playerState.connectsdk.graphene

import arrow.core.Option
import arrow.core.getOrElse
import com.melvero.mca.go.send2tv.utils.isBlankOrEmpty

/**
 * As a data class, it compares by value and supports copy, so one field can be replaced while the
 * rest of the snapshot stays unchanged, for example copy(volume = ...).
 */
data class GrapheneState(
        val accountId: Option<String> = Option.empty(),
        val contentMode: Option<GrapheneContentMode> = Option.empty(),
        val currentContent: Option<String> = Option.empty(),
        val liveEventStart: Option<Long> = Option.empty(),
        val liveEventEnd: Option<Long> = Option.empty(),
        val contentTitle: Option<String> = Option.empty(),
        val contentQuality: Option<GrapheneContentQuality> = Option.empty(),
        val contentDuration: Option<Double> = Option.empty(),
        val currentPosition: Option<Long> = Option.empty(),
        val subtitleList: Option<List<String>> = Option.empty(),
        val currentSubtitle: Option<String> = Option.empty(),
        val audioList: Option<List<String>> = Option.empty(),
        val currentAudio: Option<String> = Option.empty(),
        val isTrailer: Option<Boolean> = Option.empty(),
        val volume: Option<Int> = Option.empty(),
        val availableSpeed: Option<List<String>> = Option.empty(),
        val currentSpeed: Option<String> = Option.empty(),
        val error: Option<String> = Option.empty(),
        val deviceType: Option<String> = Option.empty(),
        val enabled: Option<Boolean> = Option.empty(),
        val buffering: Option<Boolean> = Option.empty()

)

/**
 * Check GrapheneState errors
 */
fun GrapheneState.isError() = error.getOrElse { null }?.isBlankOrEmpty()?.not() ?: false
