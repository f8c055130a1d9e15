package com.melvero.mca.go.send2tv.player

import android.net.Uri
import arrow.core.Option
import com.melvero.mca.gvpclient.model.type.MediaType
import com.melvero.mca.gvpclient.model.type.MovieType

/**
 * Absent values are Option.empty rather than null; parameters without defaults must still be
 * passed, even when empty.
 */
data class Send2TVPlayerContent(
    val title: Option<String>,
    val content: Option<String>,
    val audioList: List<String> = emptyList(),
    val currentAudio: Option<String>,
    val subtitleList: List<String> = emptyList(),
    val currentSubtitle: Option<String>,
    val currentPosition: Option<Long> = Option.empty(),
    val mediaType: MediaType = MediaType.MOVIE,
    val movieType: MovieType = MovieType.UNKNOWN,
    val duration: Option<Long>,
    val quality: Option<String>,
    val deviceType: Option<String>,
    val eventEndTime: Option<Long>,
    val eventStartTime: Option<Long>,
    val contentMode: Option<ContentMode>,
    val smallImage: Option<Uri> = Option.empty(),
    val largeImage: Option<Uri> = Option.empty(),
    val description: Option<String> = Option.empty(),
) {

    enum class ContentMode { LIVE, VOD, REC, APP, ATV, NONE }

    }
