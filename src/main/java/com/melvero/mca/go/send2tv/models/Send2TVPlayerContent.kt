/*
 * Holds the metadata of a piece of playing content, with most optional fields as arrow Option
 * values. It also derives answers from that data through extension properties. The mode checks on
 * an Option fall back to ContentMode.NONE, so a missing mode answers false to every check.
 * currentPositionInSeconds converts the stored position to seconds. toMiniplayerContent reduces
 * the content to a title, a device name and a content type.
 */
package com.melvero.mca.go.send2tv.models

import android.net.Uri
import arrow.core.Option
import arrow.core.None
import arrow.core.Some
import arrow.core.getOrElse
import com.melvero.mca.go.send2tv.api.discover.RemoteType
import quality.VideoQuality

/**
 * The audio and subtitle lists are plain lists, not Options, so "no tracks" is an empty list;
 * qualityType and the two type fields are always required.
 */
data class Send2TVPlayerContent(val title: Option<String>,
                                val pid: Option<String>,
                                val audioList: List<String>,
                                val currentAudio: Option<String>,
                                val subtitleList: List<String>,
                                val currentSubtitle: Option<String>,
                                val currentPosition: Option<Long>,
                                val mediaType: MediaType,
                                val itemType: ItemType,
                                val duration: Option<Long>,
                                val deviceType: Option<String>,
                                val remoteType: Option<RemoteType>,
                                val eventEndTime: Option<Long>,
                                val eventStartTime: Option<Long>,
                                val contentMode: Option<ContentMode>,
                                val smallImage: Option<Uri>,
                                val largeImage: Option<Uri>,
                                val description: Option<String>,
                                val qualityType: VideoQuality)  {

    /**
     * NONE is the fallback the Option checks use when no mode is present.
     */
    enum class ContentMode {
        LIVE,
        VOD,
        REC,
        NONE
    }
}

val Send2TVPlayerContent.isTrailer: Boolean
    get() {
        return mediaType == MediaType.TRAILER
    }

val Send2TVPlayerContent.ContentMode.isLive: Boolean
    get() {
        return this == Send2TVPlayerContent.ContentMode.LIVE
    }

val Option<Send2TVPlayerContent.ContentMode>.isLive: Boolean
    get() {
        // getOrElse turns None into NONE, which is never LIVE, so None yields false. The
        // Option-level isVod and isRecording below use the same fallback.
        return getOrElse { Send2TVPlayerContent.ContentMode.NONE }.isLive
    }

val Send2TVPlayerContent.isLive: Boolean
    get() {
        // contentMode is an Option, so this resolves to the Option extension rather than the
        // ContentMode one.
        return contentMode.isLive
    }

val Send2TVPlayerContent.ContentMode.isNone: Boolean
    get() {
        return this == Send2TVPlayerContent.ContentMode.NONE
    }

val Send2TVPlayerContent.ContentMode.isVod: Boolean
    get() {
        return this == Send2TVPlayerContent.ContentMode.VOD
    }

val Send2TVPlayerContent.isVoD: Boolean
    get() {
        return contentMode.isVod
    }

val Option<Send2TVPlayerContent.ContentMode>.isVod: Boolean
    get() {
        return getOrElse { Send2TVPlayerContent.ContentMode.NONE }.isVod
    }

val Send2TVPlayerContent.ContentMode.isRecording: Boolean
    get() {
        return this == Send2TVPlayerContent.ContentMode.REC
    }

val Send2TVPlayerContent.isRecording: Boolean
    get() {
        return contentMode.isRecording
    }

val Option<Send2TVPlayerContent.ContentMode>.isRecording: Boolean
    get() {
        return getOrElse { Send2TVPlayerContent.ContentMode.NONE }.isRecording
    }

val Send2TVPlayerContent.currentPositionInSeconds: Long
    get() {
        val currentPosition = currentPosition.getOrElse { 0L }
        // The position is divided by 1000 with integer division, so 2500 becomes 2 and 999 becomes
        // 0. None and 0 both give 0.
        return if (currentPosition != 0L) currentPosition / 1000L else 0L
    }

/**
 * deviceName follows a defaulted parameter, so a caller that skips isAdvanceTV must pass
 * deviceName by name. When isAdvanceTV is true, ATV replaces whatever content mode is set.
 */
fun Send2TVPlayerContent.toMiniplayerContent(isAdvanceTV : Boolean = false, deviceName: String): MiniplayerContent  =
    MiniplayerContent(when (title) {
        is None -> ""
        is Some -> title.t
    }, deviceName, if(isAdvanceTV) MiniplayerContent.ContentType.ATV else contentMode.orNull().toMiniplayerContentMode())

/**
 * The receiver is nullable because orNull() yields null for None. Both null and NONE fall through
 * to DEFAULT.
 */
fun Send2TVPlayerContent.ContentMode?.toMiniplayerContentMode(): MiniplayerContent.ContentType {
    return when(this) {
        Send2TVPlayerContent.ContentMode.LIVE -> MiniplayerContent.ContentType.LIVE
        Send2TVPlayerContent.ContentMode.VOD -> MiniplayerContent.ContentType.VOD
        Send2TVPlayerContent.ContentMode.REC -> MiniplayerContent.ContentType.REC
        else -> MiniplayerContent.ContentType.DEFAULT
    }
}
