/*
 * Builds the player's VideoSource for a VOD Video. It picks the token, validates the video's
 * license server URL and chooses the DRM data by transparent provider. It then asks the injected
 * use case for a playback URL and attaches subtitles sorted by the configured language order. The
 * use-case call suspends, so videoToVideoSource must run in a coroutine. A missing playback URL
 * yields a failure Result instead of a VideoSource.
 */
package app.playback8

import android.util.Patterns
import android.webkit.URLUtil
import app.catalog5.secondsToMillis
import app.config2.GvpConfigFacade
import app.di.AppConfigModule
import app.error.GVPClientException
import app.playback.DRMData
import app.playback.HBODRMData
import app.playback.PlaybackData
import app.playback.Track
import app.playback.VideoSource
import app.player.usecase.PlaybackUrlVoDUseCase
import app.result.OutcomeUtils
import app.result.Result
import app.player.StreamInfo
import app.player.TrackType
import app.security.ContextHolder
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.config.LanguageOrder
import com.melvero.mca.gvpclient.model.interfaces.Video
import com.melvero.mca.gvpclient.model.type.MediaType
import com.melvero.mca.gvpclient.model.type.TransparentProviderType
import quality.VideoQuality
import util.log.PayTvLog

/**
 * Core utility functions for VOD player operations.
 * Creates the video source used by the player.
 */
class VodPlayerUtils(private val getUrlForPlaybackVoDUseCase: PlaybackUrlVoDUseCase) {

    companion object

    /**
     * Validates and returns a valid license server URL from video.
     * Returns null if licenseServerUrl is blank, null, or invalid URL format.
     */
    private fun getValidLicenseServerUrl(video: Video?): String? {
        // Trims first, so a URL with only leading or trailing spaces still passes. A null video or
        // a null URL returns null at once.
        val url = video?.licenseServerUrl?.trim() ?: return null
        if (url.isBlank() || url.contains(" ")) return null
        // Patterns.WEB_URL also accepts strings without a scheme, such as example.com, so the
        // scheme is checked on the next line.
        if (!Patterns.WEB_URL.matcher(url).matches()) return null
        if (!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url)) return null
        return url
    }

    /**
     * Converts a Video to VideoSource for the player.
     * Uses licenseServerUrl from video if it is a valid http(s) URL.
     * Returns a success with the VideoSource, or an error with GVPClientException
     * if no playback URL was obtained.
     */
    @Suppress("LongParameterList")
    suspend fun videoToVideoSource(
        video: Video,
        maxQualityByDevice: VideoQuality,
        maxQualityByConnectionType: VideoQuality,
        playbackData: PlaybackData,
        defaultToken: String? = null,
        playableItem: PlayableItem,
        resumeTime: Long,
        user: User? = null
    ): Result<GVPClientException, VideoSource> {
        // An empty or null token on the video falls back to defaultToken, which may itself be
        // null. For example, token "" with defaultToken "abc" gives "abc".
        val token = video.token?.takeIf { it.isNotEmpty() } ?: defaultToken
        val validLicenseServerUrl = getValidLicenseServerUrl(video)
        val drmType = video.drm.toPlayerDrmType()
        // with(PlayerTrackMapper) brings the extension into scope. Any item that is not
        // TRANSPARENT_CATCHUP with an HBO or FOX provider resolves to UNKNOWN.
        val transparentProvider = with(PlayerTrackMapper) { playableItem.resolveTransparentProvider() }

        PayTvLog.d(
            "videoToVideoSource: videoId=${video.id}, drmType=${drmType.name}, " +
                "streamingType=${video.streamingType}"
        )

        // Only HBO gets its own DRM layout, with a different authentication header name and
        // HBODRMData carrying the country from GvpConfigFacade. FOX and UNKNOWN both take the else
        // branch.
        val drmData = if (transparentProvider == TransparentProviderType.HBO) {
            DRMData(
                type = drmType,
                licenseServerURL = validLicenseServerUrl,
                authenticationHeader = "dt-custom-data",
                customData = token,
                hboDrmData = HBODRMData(
                    operator = "sample-operator",
                    country = GvpConfigFacade.getCountry()
                )
            )
        } else {
            // Non-HBO items carry the download's licenseKeySetId, which is null when
            // downloadItemInfo is absent. The HBO branch sets no keySetId.
            DRMData(
                type = drmType,
                licenseServerURL = validLicenseServerUrl,
                authenticationHeader = "X-Authentication",
                customData = token,
                keySetId = playableItem.downloadItemInfo?.licenseKeySetId
            )
        }

        // drmData is built before this lookup, so it is computed even when the URL comes back
        // null.
        val url = getUrlForPlaybackVoDUseCase.getPlaybackUrl(video, playableItem, user)
        // Only the MOVIE media type registers a Youbora session, and any other type passes false.
        val isMovie = playableItem.mediaType == MediaType.MOVIE

        // A non-null URL produces success. A null URL falls through the elvis to a
        // GVPClientException failure.
        return url?.let {
            PayTvLog.d(
                "videoToVideoSource: maxQualityByDevice=$maxQualityByDevice, " +
                    "maxQualityByConnectionType=$maxQualityByConnectionType"
            )
            // playbackType is StreamInfo.MOVIE whatever the mediaType. The item is passed to
            // getOrderedSubtitles only when hasPlayableSubtitles is true, otherwise a null
            // receiver goes in. The language order comes from a Koin-provided factory that is
            // invoked each time this runs. Each subtitle's index in the ordered list becomes its
            // Track order, so index 0 comes first. resumeTime arrives in seconds and is converted
            // to milliseconds.
            OutcomeUtils.success(
                VideoSource(
                    drmData = drmData,
                    streamType = video.streamingType.toPlayerStreamType(),
                    url = url,
                    playbackType = StreamInfo.MOVIE,
                    qualityType = video.qualityType,
                    maxQualityTypeByDevice = maxQualityByDevice,
                    maxQualityTypeByConnectionType = maxQualityByConnectionType,
                    playbackData = playbackData,
                    externalSubtitles = playableItem.takeIf { it.hasPlayableSubtitles }
                        .getOrderedSubtitles(
                            ContextHolder.koin()
                                .get<() -> LanguageOrder>(AppConfigModule.languageOrderQualifier)()
                        ).mapIndexed { index, subtitle ->
                            Track(
                                trackId = subtitle.id.toInt(),
                                order = index,
                                description = subtitle.extension.orEmpty(),
                                language = subtitle.language?.isoCode.orEmpty(),
                                url = subtitle.url,
                                trackType = TrackType.SUBTITLE
                            )
                        },
                    resumeTime = resumeTime.secondsToMillis(),
                    registerYouboraSession = isMovie
                )
            )
        } ?: OutcomeUtils.failure(
            GVPClientException(throwableMessage = "No video sources")
        )
    }
}
