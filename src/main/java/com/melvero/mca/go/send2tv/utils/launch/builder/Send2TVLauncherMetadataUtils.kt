/*
 * Turns each kind of launcher metadata into the two payloads a Cast launch needs: a MediaInfo
 * describing the stream and a JSONObject of custom data. The two public extension properties
 * dispatch through an exhaustive when over the sealed subclasses to private per-type helpers, and
 * they log on every read. Because these are getters, each read builds a new object; the builder's
 * setMetadata reads both once and stores the results. VoD and recording share one movie-shaped
 * layout with buffered streaming, while live uses generic metadata and a live stream type.
 */
@file:JvmName("Send2TVLauncherMetadataKt")

package com.melvero.mca.go.send2tv.utils.launch.builder

import android.net.Uri
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.common.images.WebImage
import com.melvero.mca.go.send2tv.log.Send2TVLog
import com.melvero.mca.go.send2tv.models.ContentType
import com.melvero.mca.go.send2tv.models.ItemType
import com.melvero.mca.go.send2tv.models.metadata.toChromecastJson
import com.melvero.mca.go.send2tv.utils.launch.builder.Send2TVLauncherMetadata.Send2TVLiveLauncherMetadata
import com.melvero.mca.go.send2tv.utils.launch.builder.Send2TVLauncherMetadata.Send2TVRecordingLauncherMetadata
import com.melvero.mca.go.send2tv.utils.launch.builder.Send2TVLauncherMetadata.Send2TVVoDLauncherMetadata
import com.melvero.mca.go.send2tv.utils.pidToId
import org.json.JSONObject

/**
 * The when needs no else branch because the class is sealed, so adding a subclass makes this fail
 * to compile until a branch is added here and in customData.
 */
val Send2TVLauncherMetadata.mediaInfo: MediaInfo
    get() {
        val mediaInfo = when (this) {
            is Send2TVLiveLauncherMetadata -> getLiveLauncherMediaInfo()
            is Send2TVVoDLauncherMetadata -> getVoDLauncherMediaInfo()
            is Send2TVRecordingLauncherMetadata -> getRecordingLauncherMediaInfo() //Recording
        }

        // Logs the metadata object itself (its data class toString), not the built MediaInfo.
        Send2TVLog.d("${this::class.java.simpleName} mediaInfo $this")

        return mediaInfo
    }

val Send2TVLauncherMetadata.customData: JSONObject
    get() {
        val customData = when (this) {
            is Send2TVLiveLauncherMetadata -> getLiveLauncherCustomData()
            is Send2TVVoDLauncherMetadata -> getVoDLauncherCustomData()
            is Send2TVRecordingLauncherMetadata -> getRecordingLauncherCustomData() //Recording
        }

        Send2TVLog.d("${this::class.java.simpleName} customData $this")

        return customData
    }

//VOD
/**
 * To json
 */
private fun Send2TVVoDLauncherMetadata.getVoDLauncherCustomData(): JSONObject = vodData.toChromecastJson()

/**
 * Media info
 */
private fun Send2TVVoDLauncherMetadata.getVoDLauncherMediaInfo(): MediaInfo {
    val movieMetadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE).apply {
        // A missing itemType falls back to ItemType.NONE.value, and a missing title or subtitle
        // becomes an empty string, so these keys are always present in the metadata.
        putInt("movieType", vodData.itemType ?: ItemType.NONE.value)
        putString(MediaMetadata.KEY_TITLE, vodData.title ?: "")
        putString(MediaMetadata.KEY_SUBTITLE, vodData.subtitle ?: "")

        // The image is added only when a URL is present; otherwise the metadata carries no image.
        vodData.imageWidgetUrl?.let {
            addImage(WebImage(Uri.parse(it)))
        }
    }

    //Media info
    return MediaInfo.Builder(contentPid.pidToId().toString())
        .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
        .setContentType(ContentType.XML.value)
        .setMetadata(movieMetadata)
        .build()
}

//Recording
/**
 * To json
 */
private fun Send2TVRecordingLauncherMetadata.getRecordingLauncherCustomData(): JSONObject = recordingData.toChromecastJson()

/**
 * Media info
 */
private fun Send2TVRecordingLauncherMetadata.getRecordingLauncherMediaInfo(): MediaInfo {
    // Same layout as the VoD helper but reads from recordingData; a change to one should usually
    // be mirrored in the other.
    val movieMetadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE).apply {
        putInt("movieType", recordingData.itemType ?: ItemType.NONE.value)
        putString(MediaMetadata.KEY_TITLE, recordingData.title ?: "")
        putString(MediaMetadata.KEY_SUBTITLE, recordingData.subtitle ?: "")

        recordingData.imageWidgetUrl?.let {
            addImage(WebImage(Uri.parse(it)))
        }
    }

    //Media info
    return MediaInfo.Builder(contentPid.pidToId().toString())
        .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
        .setContentType(ContentType.XML.value)
        .setMetadata(movieMetadata)
        .build()
}

//Live
/**
 * To json
 */
private fun Send2TVLiveLauncherMetadata.getLiveLauncherCustomData(): JSONObject = liveData.toChromecastJson()

/**
 * Media info
 */
private fun Send2TVLiveLauncherMetadata.getLiveLauncherMediaInfo(): MediaInfo {
    // Live uses generic metadata with the channel name as title and the program name as subtitle,
    // with the same empty-string fallbacks.
    val tvMetadata = com.google.android.gms.cast.MediaMetadata(com.google.android.gms.cast.MediaMetadata.MEDIA_TYPE_GENERIC).apply {
        putString(com.google.android.gms.cast.MediaMetadata.KEY_TITLE, liveData.channelName ?: "")
        putString(com.google.android.gms.cast.MediaMetadata.KEY_SUBTITLE, liveData.programName ?: "")

        // Below, the content type comes from the first mediasMetadata entry, so a null or empty
        // list leaves it null instead of using the XML type the other branches set.
        liveData.imageWidgetUrl?.let {
            addImage(WebImage(Uri.parse(it)))
        }
    }

    //Media info
    return MediaInfo.Builder(contentPid.pidToId().toString())
        .setStreamType(MediaInfo.STREAM_TYPE_LIVE)
        .setContentType(liveData
            .mediasMetadata
            ?.getOrNull(0)
            ?.contentType)
        .setMetadata(tvMetadata)
        .build()
}
