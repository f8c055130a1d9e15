/*
 * Bundles what one playback needs: the stream url and type, optional DRM data, quality limits by
 * device and connection, playback data, external subtitles and flags.
 */
package app.playback

import app.player.StreamInfo
import app.player.VideoStreamType
import quality.VideoQuality

/**
 * Only url, the three quality values and playbackData lack defaults, so callers must supply them.
 */
data class VideoSource(
    val drmData: DRMData? = null,
    val streamType: VideoStreamType = VideoStreamType.UNKNOWN,
    val url: String,
    val playbackType: StreamInfo = StreamInfo.LIVE,
    val qualityType: VideoQuality,
    val maxQualityTypeByDevice: VideoQuality,
    val maxQualityTypeByConnectionType: VideoQuality,
    val playbackData: PlaybackData,
    val externalSubtitles: List<Track> = emptyList(),
    val isDownload: Boolean = false,
    val isLatencyKey: Boolean = false,
    val isLowLatency: Boolean = false,
    val hasPlaylistExperience: Boolean = false,
    val resumeTime: Long = -1,
    val registerYouboraSession: Boolean = true,
)
