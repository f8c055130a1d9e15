/*
 * Builds Media3 MediaItem objects for streams. createMediaItem picks the MIME type from the stream
 * type, then adds live, Widevine DRM, subtitle and download stream-key settings only when the
 * matching input asks for them. Each optional section comes from its own private builder, so
 * inputs a section does not use are ignored. The object keeps no state beyond a constant list of
 * license header names.
 */
package app.player

import android.net.Uri
import androidx.annotation.OptIn
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.StreamKey
import androidx.media3.common.util.UnstableApi
import app.playback.Track
import app.security.isNotEmpty
import app.player.StreamFormat
import app.player.StreamInfo
import app.player.isLive

@OptIn(UnstableApi::class)
object MediaItemFactory {

    /**
     * Every name here is sent on each license request, and each one carries the same value, the
     * custom data.
     */
    private val licenseHeaderNames = listOf("dt-custom-data", "X-Authentication")

    fun createMediaItem(
        id: String = "",
        url: String = "",
        playbackType: StreamInfo = StreamInfo.UNKNOWN,
        streamType: VideoStreamType = VideoStreamType.UNKNOWN,
        externalSubtitles: List<Track> = emptyList(),
        licenseUrl: String? = null,
        customData: String? = null,
        isLowLatency: Boolean = false,
        isLatencyKey: Boolean = false,
        isDownload: Boolean = false,
        hasPlaylistExperience: Boolean = false,
        presentationDelay: Long = 8_000,
        streamKeys: List<StreamKey>? = null,
        keySetId: ByteArray? = null,
    ): MediaItem {
        return MediaItem.Builder()
            .setMediaId(id)
            .setUri(url)
            .setMimeType(
                if (StreamFormat.isHls(streamType)) MimeTypes.APPLICATION_M3U8
                else MimeTypes.APPLICATION_MPD
            )
            .apply {
                // Only for live streams
                if (playbackType.isLive) {
                    setLiveConfiguration(
                        buildLiveConfiguration(
                            isLowLatency = isLowLatency,
                            isLatencyKey = isLatencyKey,
                            presentationDelay = presentationDelay,
                        )
                    )
                }
                // Stream types without DRM get no DRM configuration, so licenseUrl, customData and
                // keySetId are dropped for them.
                if (StreamFormat.isDrm(streamType)) {
                    setDrmConfiguration(
                        buildDrmConfiguration(
                            licenseUrl = licenseUrl,
                            customData = customData,
                            isDownload = isDownload,
                            hasPlaylistExperience = hasPlaylistExperience,
                            keySetId = keySetId,
                        )
                    )
                }
                if (externalSubtitles.isNotEmpty()) {
                    setSubtitleConfigurations(buildSubtitleConfigurations(externalSubtitles))
                }
                // For downloads
                if (isDownload) setStreamKeys(streamKeys ?: emptyList())
            }
            .build()
    }

    private fun buildDrmConfiguration(
        licenseUrl: String?,
        customData: String?,
        isDownload: Boolean,
        hasPlaylistExperience: Boolean,
        keySetId: ByteArray?,
    ) = MediaItem.DrmConfiguration.Builder(C.WIDEVINE_UUID)
        .setLicenseUri(licenseUrl)
        .setLicenseRequestHeaders(licenseHeaderNames.associateWith { customData.orEmpty() })
        .setMultiSession(hasPlaylistExperience)
        .apply {
            // The stored key set id is attached only for downloads; for streamed items keySetId is
            // ignored.
            if (isDownload) setKeySetId(keySetId)
        }
        .build()

    private fun buildLiveConfiguration(
        isLowLatency: Boolean,
        isLatencyKey: Boolean,
        presentationDelay: Long,
    ) = MediaItem.LiveConfiguration.Builder()
        .apply {
            // Low-latency streams leave the target offset unset and keep the builder's default.
            if (!isLowLatency) setTargetOffsetMs(resolveTargetOffset(isLatencyKey, presentationDelay))
        }
        .build()

    private fun resolveTargetOffset(isLatencyKey: Boolean, presentationDelay: Long): Long {
        // With isLatencyKey true and presentationDelay 5000, the target is 5000 ms; with false it
        // is 8000, whatever the delay.
        return if (isLatencyKey) presentationDelay else 8_000
    }

    private fun buildSubtitleConfigurations(subtitles: List<Track>): List<MediaItem.SubtitleConfiguration> {
        val subtitleConfigurations = mutableListOf<MediaItem.SubtitleConfiguration>()
        // Tracks whose url fails isNotEmpty are skipped before the url is parsed.
        subtitles.filter { it.url.isNotEmpty() }
            .forEach { track ->
                val subtitleUri = Uri.parse(track.url!!)
                // Every external subtitle is declared as SubRip with the subtitle role, and the
                // track id becomes its string id.
                val subtitle = MediaItem.SubtitleConfiguration.Builder(subtitleUri)
                    .setId(track.trackId.toString())
                    .setMimeType(MimeTypes.APPLICATION_SUBRIP)
                    .setLanguage(track.language)
                    .setRoleFlags(C.ROLE_FLAG_SUBTITLE)
                    .build()
                subtitleConfigurations.add(subtitle)
            }
        return subtitleConfigurations
    }
}
