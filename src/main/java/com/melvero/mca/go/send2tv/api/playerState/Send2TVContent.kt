/*
 * Describes what a Send2TV player is showing: title, audio and subtitle tracks, position, duration
 * and event times. Unknown values are empty Options, and the track lists default to empty.
 */
package com.melvero.mca.go.send2tv.api.playerState

import arrow.core.Option

data class Send2TVContent(
    val title: Option<String>,
    val content: Option<String>,
    val audioList: List<String> = emptyList(),
    val currentAudio: Option<String>,
    val currentPosition: Option<Long>,
    val subtitleList: List<String> = emptyList(),
    val currentSubtitle: Option<String>,
    val isTrailer: Boolean,
    val duration: Option<Long>,
    val quality: Option<String>,
    val deviceType: Option<String>,
    val eventEndTime: Option<Long>,
    val eventStartTime: Option<Long>,
    val contentMode: Option<ContentMode>
){
    /**
     * NONE is also the fallback that the Option mode checks use when no mode is known.
     */
    enum class ContentMode{
        LIVE,
        VOD,
        REC,
        APP,
        ATV,
        NONE
    }
}
