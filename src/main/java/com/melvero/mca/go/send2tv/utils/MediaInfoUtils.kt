/*
 * Classifies Cast MediaInfo content and turns it into a Send2TVPlayerContent. It reads three
 * sources: the customData "type" string, the isTrailer flag with the stream type, and the
 * metadata. The type checks compare that string, while the media type comes from the isTrailer
 * flag or a buffered stream. The content mode combines both. Missing metadata or images fall back
 * to UNKNOWN or None.
 */
package com.melvero.mca.go.send2tv.utils

import android.net.Uri

import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.toOption

import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.melvero.mca.go.send2tv.utils.JsonUtils
import com.melvero.mca.go.send2tv.player.Send2TVPlayerContent
import com.melvero.mca.gvpclient.model.type.MediaType
import com.melvero.mca.gvpclient.model.type.MovieType

private fun MediaInfo.getType(): String = JsonUtils.getString(customData, "type")
@Suppress("unused")
fun MediaInfo.isVod() = getType() == "vod"
fun MediaInfo.isNotVod() = !isVod()
@Suppress("unused")
fun MediaInfo.isLive() = getType() == "live"
fun MediaInfo.isNotLive() = !isLive()
@Suppress("unused") fun MediaInfo.isAtv() = getType() == "atv"
@Suppress("unused") fun MediaInfo.isNotAtv() = !isAtv()
@Suppress("unused") fun MediaInfo.isUnknown() = getType() == JsonUtils.DEFAULT_STR
@Suppress("unused") fun MediaInfo.isTrailer() = getMediaType() == MediaType.TRAILER
@Suppress("unused") fun MediaInfo.isMovie() = getMediaType() == MediaType.MOVIE
@Suppress("unused") fun MediaInfo.contentId() = contentId.toLong()

/**
 * A null MediaInfo gives None; otherwise the result wraps the non-null conversion below.
 */
fun MediaInfo?.toSend2TVPlayerContent(): Option<Send2TVPlayerContent> {
    return this.toOption().fold({ None }, { Some(it.toSend2TVPlayerContent()) })
}

fun MediaInfo.toSend2TVPlayerContent(): Send2TVPlayerContent {

    // Roles, categories, the rental date, the URLs and the analytics adapters are always empty or
    // None, and purchaseItemId is a fixed value.
    return Send2TVPlayerContent(
            title = metadata.getString(MediaMetadata.KEY_TITLE).toOption(),
            videoId = contentId.toOption(),
            videoRoles = emptyList(),
            videoRentalExpirationDate = None,
            categories = emptyList(),
            categoriesNames = None,
            mediaType = getMediaType(),
            movieType = getMovieType(),
            movieServiceType = None,
            mediaUrl = None,
            purchaseItemId = "306".toOption(),
            analyticsBeaconAdapter = None,
            analyticsBeaconCollector = None,
            contentMode = toSend2TVPlayerContentMode().toOption(),
            thumbnail = getImageUrl(0),
            poster = getImageUrl(1),
            synopsis = getDescription()
    )

}

internal fun MediaInfo.toSend2TVPlayerContentMode(): Send2TVPlayerContent.ContentMode {
    // Order matters: a trailer or a buffered stream is checked before the "type" string, so a
    // buffered stream typed "live" still maps to VOD.
    return when {
        isTrailer() || isMovie() || isVod() -> Send2TVPlayerContent.ContentMode.VOD
        isLive() -> Send2TVPlayerContent.ContentMode.LIVE
        isAtv() -> Send2TVPlayerContent.ContentMode.ATV
        isUnknown() -> Send2TVPlayerContent.ContentMode.NONE
        else -> Send2TVPlayerContent.ContentMode.NONE
    }
}

fun MediaInfo.getMovieType(): MovieType {
    // A null metadata gives MovieType.UNKNOWN; otherwise fromInt decides.
    return metadata?.let {
        MovieType.fromInt(it.getInt("movieType"))
    } ?: MovieType.UNKNOWN
}

fun MediaInfo.getMediaType(): MediaType {
    return when {
        // The isTrailer flag is checked first, so a buffered trailer is TRAILER, not MOVIE.
        customData.optBoolean("isTrailer") -> MediaType.TRAILER
        streamType == MediaInfo.STREAM_TYPE_BUFFERED -> MediaType.MOVIE
        else -> MediaType.UNKNOWN
    }
}

@Suppress("SameParameterValue")
fun MediaInfo.getImageUrl(position: Int): Option<Uri> {
    // Example: with one image, position 0 gives its url and position 1 gives None, so the poster
    // is absent.
    return metadata?.images?.let { list ->
        if (list.size > position) Some(list[position].url) else None
    } ?: None
}

fun MediaInfo.getDescription(): Option<String> {
    return metadata?.getString(MediaMetadata.KEY_SUBTITLE).toOption()
}
