/*
 * Holds one immutable snapshot of what the player is showing, with Option fields for values that
 * may be absent. Extension predicates test the content mode either on the enum itself or on an
 * Option of it. An empty Option is treated as NONE, so an unknown mode is never reported as LIVE,
 * VOD, REC, APP or ATV. Further predicates test mediaType. toSend2TVContentMode converts the mode
 * into the Send2TVContent enum used by the player state API, keeping an empty Option empty.
 */
package com.melvero.mca.go.send2tv.player

import android.net.Uri
import arrow.core.Option
import com.melvero.mca.gvpclient.model.type.MediaType
import com.melvero.mca.gvpclient.model.type.MovieType
import arrow.core.getOrElse
import com.melvero.mca.go.send2tv.api.playerState.Send2TVContent

/**
 * Being a data class, equality and copy cover every field, so two snapshots differing only in
 * currentPosition are unequal.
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

    /**
     * NONE is also the fallback used by the Option predicates below when no mode is set.
     */
    enum class ContentMode { LIVE, VOD, REC, APP, ATV, NONE }

    }

fun Send2TVPlayerContent.ContentMode.isLive(): Boolean = this == Send2TVPlayerContent.ContentMode.LIVE

/**
 * An empty Option becomes NONE, so this returns false rather than failing.
 */
fun Option<Send2TVPlayerContent.ContentMode>.isLive(): Boolean = getOrElse { Send2TVPlayerContent.ContentMode.NONE }.isLive()

fun Send2TVPlayerContent.ContentMode.isVod(): Boolean = this == Send2TVPlayerContent.ContentMode.VOD

fun Option<Send2TVPlayerContent.ContentMode>.isVod(): Boolean = getOrElse { Send2TVPlayerContent.ContentMode.NONE }.isVod()

fun Send2TVPlayerContent.ContentMode.isRec(): Boolean = this == Send2TVPlayerContent.ContentMode.REC

fun Option<Send2TVPlayerContent.ContentMode>.isRec(): Boolean = getOrElse { Send2TVPlayerContent.ContentMode.NONE }.isRec()

fun Send2TVPlayerContent.ContentMode.isApp(): Boolean = this == Send2TVPlayerContent.ContentMode.APP

fun Option<Send2TVPlayerContent.ContentMode>.isApp(): Boolean = getOrElse { Send2TVPlayerContent.ContentMode.NONE }.isApp()

fun Send2TVPlayerContent.ContentMode.isAtv(): Boolean = this == Send2TVPlayerContent.ContentMode.ATV

fun Option<Send2TVPlayerContent.ContentMode>.isAtv(): Boolean = getOrElse { Send2TVPlayerContent.ContentMode.NONE }.isAtv()

/**
 * Returns true both for an empty Option and for Some(NONE), because the empty case falls back to
 * NONE.
 */
fun Option<Send2TVPlayerContent.ContentMode>.isNone(): Boolean = getOrElse { Send2TVPlayerContent.ContentMode.NONE }.isNone()

fun Send2TVPlayerContent.ContentMode.isNone(): Boolean = this == Send2TVPlayerContent.ContentMode.NONE

/**
 * mediaType defaults to MOVIE, so a snapshot built without it reports isMovie true and isTrailer
 * false.
 */
fun Send2TVPlayerContent.isTrailer(): Boolean = this.mediaType == MediaType.TRAILER

fun Send2TVPlayerContent.isMovie(): Boolean = this.mediaType == MediaType.MOVIE

fun Send2TVPlayerContent.isUnknown(): Boolean = this.mediaType == MediaType.UNKNOWN

/**
 * map converts only a present value, so an empty contentMode yields an empty result. The when has
 * no else branch, so adding a ContentMode constant requires a new branch here.
 */
fun Send2TVPlayerContent.toSend2TVContentMode(): Option<Send2TVContent.ContentMode> = this.contentMode.map {
    when(it){
        Send2TVPlayerContent.ContentMode.LIVE -> Send2TVContent.ContentMode.LIVE
        Send2TVPlayerContent.ContentMode.VOD -> Send2TVContent.ContentMode.VOD
        Send2TVPlayerContent.ContentMode.REC -> Send2TVContent.ContentMode.REC
        Send2TVPlayerContent.ContentMode.APP -> Send2TVContent.ContentMode.APP
        Send2TVPlayerContent.ContentMode.ATV -> Send2TVContent.ContentMode.ATV
        Send2TVPlayerContent.ContentMode.NONE -> Send2TVContent.ContentMode.NONE
    }
}
