/*
 * Turns Media3 player, download, track and data type constants into readable names, and derives
 * player configuration from app values. Each name lookup is a when over exact constants, and
 * anything else falls back to a fixed unknown label.
 */
package app.player

import app.playback.BufferingTime
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.Player
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.offline.Download

internal fun Int.playerStateName() = when (this) {
    Player.STATE_ENDED -> "STATE_ENDED"
    Player.STATE_BUFFERING -> "STATE_BUFFERING"
    Player.STATE_READY -> "STATE_READY"
    Player.STATE_IDLE -> "STATE_IDLE"
    else -> "UNKNOWN_STATE"
}

internal fun Int.downloadStateName() = when (this) {
    Download.STATE_RESTARTING -> "STATE_RESTARTING"
    Download.STATE_DOWNLOADING -> "STATE_DOWNLOADING"
    Download.STATE_QUEUED -> "STATE_QUEUED"
    Download.STATE_FAILED -> "STATE_FAILED"
    Download.STATE_STOPPED -> "STATE_STOPPED"
    Download.STATE_COMPLETED -> "STATE_COMPLETED"
    Download.STATE_REMOVING -> "STATE_REMOVING"
    else -> "UNKNOWN_STATE"
}

/**
 * Only the exact custom base value gets its own name. Custom track types above it read as
 * TRACK_TYPE_UNKNOWN, like any other unmatched value.
 */
internal fun Int.trackTypeName() = when(this) {
    C.TRACK_TYPE_UNKNOWN -> "TRACK_TYPE_UNKNOWN"
    C.TRACK_TYPE_DEFAULT -> "TRACK_TYPE_DEFAULT"
    C.TRACK_TYPE_AUDIO -> "TRACK_TYPE_AUDIO"
    C.TRACK_TYPE_VIDEO -> "TRACK_TYPE_VIDEO"
    C.TRACK_TYPE_TEXT -> "TRACK_TYPE_TEXT"
    C.TRACK_TYPE_METADATA -> "TRACK_TYPE_METADATA"
    C.TRACK_TYPE_CAMERA_MOTION -> "TRACK_TYPE_CAMERA_MOTION"
    C.TRACK_TYPE_NONE -> "TRACK_TYPE_NONE"
    C.TRACK_TYPE_CUSTOM_BASE -> "TRACK_TYPE_CUSTOM_BASE"
    else -> "TRACK_TYPE_UNKNOWN"
}

internal fun Int.dataTypeName() = when(this) {
    C.DATA_TYPE_UNKNOWN -> "DATA_TYPE_UNKNOWN"
    C.DATA_TYPE_MEDIA -> "DATA_TYPE_MEDIA"
    C.DATA_TYPE_MEDIA_INITIALIZATION -> "DATA_TYPE_MEDIA_INITIALIZATION"
    C.DATA_TYPE_DRM -> "DATA_TYPE_DRM"
    C.DATA_TYPE_MANIFEST -> "DATA_TYPE_MANIFEST"
    C.DATA_TYPE_TIME_SYNCHRONIZATION -> "DATA_TYPE_TIME_SYNCHRONIZATION"
    C.DATA_TYPE_AD -> "DATA_TYPE_AD"
    C.DATA_TYPE_MEDIA_PROGRESSIVE_LIVE -> "DATA_TYPE_MEDIA_PROGRESSIVE_LIVE"
    C.DATA_TYPE_CUSTOM_BASE -> "DATA_TYPE_CUSTOM_BASE"
    else -> "DATA_TYPE_UNKNOWN"
}

/**
 * Builds a DefaultLoadControl and passes maxBufferMs as both the minimum and the maximum buffer
 * duration, so the player targets one fixed amount of buffered media.
 */
internal fun BufferingTime.toMediaItem() = DefaultLoadControl.Builder()
    .setBufferDurationsMs(
       maxBufferMs,
       maxBufferMs,
       bufferForPlaybackMs,
       bufferForPlaybackAfterRebufferMs
    ).build()

/**
 * False when the item has no local configuration, since the resulting null mime type never equals
 * the MPD type.
 */
internal val MediaItem.isDashMediaItem get() = localConfiguration?.mimeType == MimeTypes.APPLICATION_MPD
