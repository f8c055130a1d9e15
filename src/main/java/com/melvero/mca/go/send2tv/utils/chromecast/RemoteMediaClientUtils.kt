/*
 * Describes what a remote cast player holds, working from a possibly null RemoteMediaClient. Mode,
 * pid, quality and the trailer flag come from the media status custom data. Id, title, images,
 * description and item type come from the media info. Most helpers fall back to 0, an empty value,
 * NONE or UNKNOWN. toSend2TVPlayerContent gathers them all into one Send2TVPlayerContent and logs
 * each stage.
 */
package com.melvero.mca.go.send2tv.utils.chromecast

import android.net.Uri
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.melvero.mca.go.send2tv.api.discover.RemoteType
import com.melvero.mca.go.send2tv.log.Send2TVLog
import com.melvero.mca.go.send2tv.models.ItemType
import com.melvero.mca.go.send2tv.models.MediaType
import com.melvero.mca.go.send2tv.models.Send2TVPlayerContent
import com.melvero.mca.go.send2tv.models.getPid
import quality.VideoQuality
import org.json.JSONObject
import arrow.core.Option

/**
 * A null client or mediaInfo gives 0L, but a non-numeric content id still throws.
 */
fun RemoteMediaClient?.getContentId(): Long = this?.mediaInfo?.contentId() ?: 0L

fun RemoteMediaClient?.getContentMode(): Send2TVPlayerContent.ContentMode {
    // optString returns an empty string for a missing key, so that case falls to NONE.
    return when (this?.mediaStatus?.customData?.optString("type")) {
        "live" -> Send2TVPlayerContent.ContentMode.LIVE
        "recording" -> Send2TVPlayerContent.ContentMode.REC
        "vod" -> Send2TVPlayerContent.ContentMode.VOD
        else -> Send2TVPlayerContent.ContentMode.NONE
    }
}

fun RemoteMediaClient?.getDescription(): Option<String> = this?.mediaInfo.getDescription()

/**
 * Live and recording content map straight to an item type; only VOD reads the metadata's
 * movieType.
 */
fun RemoteMediaClient?.getItemType(): ItemType =
    when (getContentMode()) {
        Send2TVPlayerContent.ContentMode.LIVE -> ItemType.LCH
        Send2TVPlayerContent.ContentMode.REC -> ItemType.REC
        Send2TVPlayerContent.ContentMode.VOD -> {
            this?.mediaInfo?.getItemType() ?: ItemType.NONE
        }
        Send2TVPlayerContent.ContentMode.NONE -> ItemType.NONE
    }

fun RemoteMediaClient?.getLargeImage(): Option<Uri> = this?.mediaInfo.getImageUrl(1)

/**
 * The trailer flag is checked first, so a buffered trailer is TRAILER, not MOVIE; non-buffered
 * streams are UNKNOWN.
 */
fun RemoteMediaClient?.getMediaType(): MediaType =
    when {
        isTrailer() -> MediaType.TRAILER
        this?.mediaInfo?.streamType == MediaInfo.STREAM_TYPE_BUFFERED -> MediaType.MOVIE
        else -> MediaType.UNKNOWN
    }

fun JSONObject?.getPid(): String = this?.optString("pid").orEmpty()

/**
 * A pid in the custom data wins; if it is missing or empty, one is built from the item type and
 * content id.
 */
fun RemoteMediaClient?.getPid(): String {
    val pid = this?.mediaStatus?.customData?.getPid() ?: ""
    return pid.ifEmpty { getItemType().getPid(getContentId()) }
}

/**
 * optInt yields 0 for a missing key, so fromCode(0) is used; UNKNOWN comes only when the client,
 * status or custom data is null.
 */
fun RemoteMediaClient?.getQuality(): VideoQuality {
    return this?.mediaStatus?.customData?.optInt("quality")?.let { VideoQuality.fromCode(it) } ?: VideoQuality.UNKNOWN
}

fun RemoteMediaClient?.getSmallImage(): Option<Uri> = this?.mediaInfo.getImageUrl(0)

fun RemoteMediaClient?.getTitle(): String {
    return this?.mediaInfo?.metadata?.getString(MediaMetadata.KEY_TITLE).orEmpty()
}

/**
 * A null client gives a null state, which matches none of the three, so the result is false.
 */
fun RemoteMediaClient?.isPlaybackActive(): Boolean {
    return this?.mediaStatus?.playerState.let {
        it == MediaStatus.PLAYER_STATE_BUFFERING || it == MediaStatus.PLAYER_STATE_PLAYING || it == MediaStatus.PLAYER_STATE_PAUSED
    }
}

/**
 * For example, id 5 with MOVIE matches only while content 5 is active and not flagged as a
 * trailer.
 */
fun RemoteMediaClient?.isPlayingNow(id: Long, mediaType: MediaType): Boolean {
    return this.isPlaybackActive()
            && getContentId() == id
            && isTrailer() == (mediaType == MediaType.TRAILER)
}

fun RemoteMediaClient?.isTrailer(): Boolean =
    this?.mediaStatus?.customData?.optBoolean("isTrailer") ?: false

fun RemoteMediaClient.log(): String =
    "mediaInfo: $mediaInfo, mediaStatus: $mediaStatus, mediaStatus => customData: ${mediaStatus?.customData}, mediaInfo => customData: ${mediaInfo?.customData}"

/**
 * positionMs comes from the caller. The "306" code and CHROMECAST are fixed, and the lists are
 * empty. Title and pid are never null, so their Options are always present, even for empty
 * strings.
 */
fun RemoteMediaClient.toSend2TVPlayerContent(positionMs: Long): Send2TVPlayerContent {
    Send2TVLog.d("mediaInfo: $mediaInfo, mediaInfo => customData: ${mediaInfo?.customData}, mediaStatus => customData: ${mediaStatus?.customData}")
    with(this) {
        val mode = getContentMode()
        val itemId = getContentId()
        val title = getTitle()
        val type = getItemType()
        val pid = getPid()
        Send2TVLog.d("mode: $mode, itemId: $itemId, title: $title, type: $type, pid: $pid")
        return with(this) {
            // The arguments are positional, so their order must match the constructor's parameter
            // order.
            Send2TVPlayerContent(Option.fromNullable(title),
                Option.fromNullable(pid),
                emptyList(),
                Option.empty(),
                emptyList(),
                Option.empty(),
                Option.fromNullable(positionMs),
                getMediaType(),
                type,
                Option.empty(),
                Option.fromNullable("306"),
                Option.fromNullable(RemoteType.CHROMECAST),
                Option.empty(),
                Option.empty(),
                Option.fromNullable(mode),
                getSmallImage(),
                getLargeImage(),
                getDescription(),
                getQuality()).also {
                Send2TVLog.d(it.toString())
            }
        }
    }
}
