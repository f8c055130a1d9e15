package com.melvero.mca.go.send2tv.models

import android.net.Uri
import arrow.core.Option as DefaultValues
import arrow.core.None
import arrow.core.Some
import arrow.core.getOrElse as orElse
import com.melvero.mca.go.send2tv.api.discover.RemoteType
import quality.VideoQuality

data class Send2TVPlayerContent(val title: DefaultValues<String>,
                                val pid: DefaultValues<String>,
                                val audioList: List<String>,
                                val currentAudio: DefaultValues<String>,
                                val subtitleList: List<String>,
                                val currentSubtitle: DefaultValues<String>,
                                val currentPosition: DefaultValues<Long>,
                                val mediaType: MediaType,
                                val itemType: ItemType,
                                val duration: DefaultValues<Long>,
                                val deviceType: DefaultValues<String>,
                                val remoteType: DefaultValues<RemoteType>,
                                val eventEndTime: DefaultValues<Long>,
                                val eventStartTime: DefaultValues<Long>,
                                val contentMode: DefaultValues<ContentMode>,
                                val smallImage: DefaultValues<Uri>,
                                val largeImage: DefaultValues<Uri>,
                                val description: DefaultValues<String>,
                                val qualityType: VideoQuality)  {

    /**
     * NONE is the fallback the DefaultValues checks use when no mode is present.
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

val DefaultValues<Send2TVPlayerContent.ContentMode>.isLive: Boolean
    get() {
        // A missing content mode is read as NONE, so the check is false rather than failing.
        return orElse { Send2TVPlayerContent.ContentMode.NONE }.isLive
    }

val Send2TVPlayerContent.isLive: Boolean
    get() {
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

val DefaultValues<Send2TVPlayerContent.ContentMode>.isVod: Boolean
    get() {
        // Same fallback to NONE as isLive, so a missing mode never counts as VOD.
        return orElse { Send2TVPlayerContent.ContentMode.NONE }.isVod
    }

val Send2TVPlayerContent.ContentMode.isRecording: Boolean
    get() {
        return this == Send2TVPlayerContent.ContentMode.REC
    }

val Send2TVPlayerContent.isRecording: Boolean
    get() {
        return contentMode.isRecording
    }

val DefaultValues<Send2TVPlayerContent.ContentMode>.isRecording: Boolean
    get() {
        // Same fallback to NONE, so a missing mode never counts as a recording.
        return orElse { Send2TVPlayerContent.ContentMode.NONE }.isRecording
    }

val Send2TVPlayerContent.currentPositionInSeconds: Long
    get() {
        val currentPosition = currentPosition.orElse { 0L }
        // Truncates toward zero, so a stored 90500 gives 90. A missing position counts as 0, so
        // the result is never negative unless the stored value is.
        return if (currentPosition != 0L) currentPosition / 1000L else 0L
    }

/**
 * isAdvanceTV overrides the content mode, so the miniplayer shows ATV even for live or recorded
 * content. A failed title shows as an empty string.
 */
fun Send2TVPlayerContent.toMiniplayerContent(isAdvanceTV : Boolean = false, deviceName: String): MiniplayerContent  =
    MiniplayerContent(when (title) {
        is None -> ""
        is Some -> title.t
    }, deviceName, if(isAdvanceTV) MiniplayerContent.ContentType.ATV else contentMode.orNull().toMiniplayerContentMode())

/**
 * Nullable receiver: null and NONE both map to DEFAULT, as does any mode added later.
 */
fun Send2TVPlayerContent.ContentMode?.toMiniplayerContentMode(): MiniplayerContent.ContentType {
    return when(this) {
        Send2TVPlayerContent.ContentMode.LIVE -> MiniplayerContent.ContentType.LIVE
        Send2TVPlayerContent.ContentMode.VOD -> MiniplayerContent.ContentType.VOD
        Send2TVPlayerContent.ContentMode.REC -> MiniplayerContent.ContentType.REC
        else -> MiniplayerContent.ContentType.DEFAULT
    }
}
