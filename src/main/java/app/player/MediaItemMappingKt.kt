/*
 * Maps a VideoSource onto MediaItemFactory.createMediaItem and passes its fields through as they
 * are, except the DRM data. From that data it takes the license URL and a playback token used as
 * the license header value; both are null when drmData is null. streamKeys and keySetId take
 * effect only when the source is a download.
 */
package app.player

import androidx.media3.common.StreamKey
import androidx.media3.common.util.UnstableApi
import app.playback.VideoSource
import app.playback3.buildPlaybackToken

@UnstableApi
fun VideoSource.toMediaItem(
    presentationDelay: Long,
    streamKeys: List<StreamKey>? = null,
    keySetId: ByteArray? = null,
) = MediaItemFactory.createMediaItem(
    id = playbackData.contentId,
    url = url,
    playbackType = playbackType,
    streamType = streamType,
    externalSubtitles = externalSubtitles,
    licenseUrl = drmData?.licenseServerURL,
    customData = drmData?.buildPlaybackToken(),
    isLowLatency = isLowLatency,
    isLatencyKey = isLatencyKey,
    isDownload = isDownload,
    hasPlaylistExperience = hasPlaylistExperience,
    presentationDelay = presentationDelay,
    streamKeys = streamKeys,
    keySetId = keySetId,
)
