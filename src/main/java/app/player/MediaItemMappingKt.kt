package app.player

import androidx.media3.common.StreamKey
import androidx.media3.common.util.UnstableApi
import app.playback.VideoSource
import app.playback3.buildPlaybackToken

/**
 * Maps a VideoSource onto MediaItemFactory field by field. Without drmData, both the license URL
 * and the token are null.
 */
@UnstableApi
fun VideoSource.toMediaItem(
    presentationDelay: Long,
    streamKeys: List<StreamKey>? = null,
    keySetId: ByteArray? = null,
) = MediaItemFactory.createMediaItem(
    id = playbackData.id,
    url = url,
    playbackType = playbackType,
    streamType = streamType,
    externalSubtitles = externalSubtitles,
    licenseUrl = drmData?.licenseServerURL,
    customData = drmData?.let { buildPlaybackToken(it) },
    isLowLatency = isLowLatency,
    isLatencyKey = isLatencyKey,
    isDownload = isDownload,
    hasPlaylistExperience = hasPlaylistExperience,
    presentationDelay = presentationDelay,
    streamKeys = streamKeys,
    keySetId = keySetId,
)
