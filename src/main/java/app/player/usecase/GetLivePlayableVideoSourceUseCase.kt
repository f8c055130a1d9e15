/*
 * Builds the player input for a live channel: after checking the channel, it fetches the session,
 * picks one video from the candidates, and assembles a playback request and a DRM-protected
 * VideoSource. invoke does the checks, the session call and the request building on the use case's
 * dispatcher, then hands off to getVideoSource, which resolves the stream URL and wraps everything
 * in the source. The session's access token flows into the DRM custom data. The two quality caps
 * reach the source unchanged, while the request gets a combined quality. Each failure path shown
 * returns a GVPClientException inside the Result instead of throwing.
 */
package app.player.usecase

import app.channel3.toCompactString
import app.error.GVPClientException
import app.format.MediaRepository
import app.playback.DRMData
import app.playback.PlaybackData
import app.playback.VideoSource
import app.playback8.PlaybackRequestFactory
import app.playback8.toPlayerDrmType
import app.playback8.toPlayerStreamType
import app.session3.GetSessionUseCase
import authentication.repository.toAuthResult
import com.melvero.mca.go.usecases.CoroutineUseCase
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.hasPlaylistExperience
import com.melvero.mca.gvpclient.model.interfaces.Video
import com.melvero.mca.gvpclient.model.type.CommercializationType
import connection.ConnectionActiveChecker
import kotlinx.coroutines.withContext
import app.result.Result
import app.result.failure
import app.result.success
import quality.VideoQuality
import quality.max
import app.player.StreamInfo
import util.log.PayTvLog

/**
 * Returns a valid video source for live playback
 */
class GetLivePlayableVideoSourceUseCase(
    private val getSessionUseCase: GetSessionUseCase,
    private val videoInfoProvider: MediaRepository,
    private val getUrlForPlaybackLiveUseCase: PlaybackLiveUrlUseCase,
    private val isConnectedToMobileUseCase: ConnectionActiveChecker
) : CoroutineUseCase() {

    /**
     * Returns the video source
     */
    suspend operator fun invoke(
        videos: List<Video>,
        liveChannel: LiveChannel?,
        maxQualityAllowedByApplication: VideoQuality,
        commercializationType: CommercializationType,
        user: User?,
        sponsorId: String
    ): Result<GVPClientException, Pair<Video, VideoSource>> {
        // Checked before switching dispatchers, so a null channel fails without fetching a
        // session.
        if (liveChannel == null) return Result.error(GVPClientException("liveChannel is null"))
        return withContext(dispatcher) {
            PayTvLog.d("Getting session")
            val result = getSessionUseCase().toAuthResult()
            // A session failure is returned unchanged and ends the use case; on success, its
            // access token is used later for DRM.
            val sessionResponse = when (result) {
                is Result.Success -> result.value
                is Result.Failure -> return@withContext result
            }
            // Checked only after the session succeeds; the same message is also used when
            // pickVideo finds nothing and when no URL resolves, so the message alone does not tell
            // these cases apart.
            if (videos.isEmpty()) return@withContext failure(GVPClientException("No video sources"))

            // May be null; it is passed on as the DRM custom data.
            val token: String? = sessionResponse.accessToken.token

            // The repository chooses one entry from the candidates; a null choice ends with the
            // same no-sources failure.
            val video = videoInfoProvider.pickVideo(videos)
                ?: return@withContext failure(GVPClientException("No video sources"))

            PayTvLog.d("Live video selected: $video")

            // Without a user, the request gets -1 as the id; a missing or empty group list becomes
            // an empty string, otherwise its compact string form.
            val userId = user?.id ?: -1L
            val userGroups = user?.userGroups
            val groups = if (userGroups.isNullOrEmpty()) "" else userGroups.toCompactString()
            // Despite the call's name, its result is treated as the quality cap for the current
            // connection.
            val maxAllowedQualityFromConnectionType: VideoQuality = videoInfoProvider.getPlaybackSettings()
            // Only the playback request uses this combined value; the VideoSource below receives
            // the two caps separately, plus the video's own quality.
            val requestedMaxQuality = max(
                maxQualityAllowedByApplication, maxAllowedQualityFromConnectionType, video.qualityType
            )

            // The mobile-network flag is read from the connection checker at this moment, and
            // sponsorId is sent as the playback origin.
            val playbackData = PlaybackRequestFactory.createLiveRequest(
                liveChannel = liveChannel,
                userId = userId,
                qualityType = requestedMaxQuality,
                playThroughMobileNetwork = isConnectedToMobileUseCase.isConnectionActive(),
                commercializationType = commercializationType,
                userGroups = groups,
                playbackOrigin = sponsorId
            )

            // The latency flags come from the channel and from the picked video respectively; on
            // success the picked video is paired with its source, so callers know which candidate
            // was used.
            return@withContext when (val playableResult = getVideoSource(
                video, user, liveChannel,
                maxQualityAllowedByApplication,
                maxAllowedQualityFromConnectionType,
                playbackData, token,
                liveChannel.isLatencyKey, video.isLowLatency
            )) {
                is Result.Success -> {
                    PayTvLog.d("VideoSource selected: ${playableResult.value}")
                    success(Pair(video, playableResult.value))
                }
                is Result.Failure -> failure(playableResult.value)
            }
        }
    }

    /**
     * Resolves the live URL for the picked video, then wraps it with DRM settings, quality limits
     * and request data into a LIVE VideoSource; it fails only when no URL resolves.
     */
    private suspend fun getVideoSource(
        video: Video,
        user: User?,
        liveChannel: LiveChannel,
        maxQualityAllowedByApplication: VideoQuality,
        maxAllowedQualityFromConnectionType: VideoQuality,
        playbackData: PlaybackData,
        token: String?,
        isLatencyKey: Boolean,
        isLowLatency: Boolean
    ): Result<GVPClientException, VideoSource> {
        val videoUrl = getUrlForPlaybackLiveUseCase.getUrlForPlayback(video, liveChannel, user)

        if (videoUrl == null) return failure(GVPClientException("No video sources"))

        PayTvLog.d("maxQualityAllowedByApplication $maxQualityAllowedByApplication, maxAllowedQualityFromConnectionType $maxAllowedQualityFromConnectionType")
        // The session token travels as custom data under the X-Authentication header name,
        // alongside the video's DRM type and license server.
        val drmData = DRMData(
            type = video.drm.toPlayerDrmType(),
            licenseServerURL = video.licenseServerUrl,
            authenticationHeader = "X-Authentication",
            customData = token
        )

        // Playlist experience is read from the channel, not from the video.
        val videoSource = VideoSource(
            drmData = drmData,
            streamType = video.streamingType.toPlayerStreamType(),
            url = videoUrl,
            playbackType = StreamInfo.LIVE,
            qualityType = video.qualityType,
            maxQualityTypeByDevice = maxQualityAllowedByApplication,
            maxQualityTypeByConnectionType = maxAllowedQualityFromConnectionType,
            playbackData = playbackData,
            isLatencyKey = isLatencyKey,
            isLowLatency = isLowLatency,
            hasPlaylistExperience = liveChannel.hasPlaylistExperience(),
        )

        return success(videoSource)
    }
}
