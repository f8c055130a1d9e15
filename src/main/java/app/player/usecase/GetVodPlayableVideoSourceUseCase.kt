/*
 * Turns a VOD playable item into a chosen video plus a player-ready video source, wrapped in a
 * Result. It first gets a session, and any session failure is returned as is. On success it picks
 * one video through the media repository and works out a quality from three inputs. It then builds
 * a VOD playback request and passes everything to the player utilities. That call's result is
 * forwarded, and on success it is paired with the chosen video.
 */
package app.player.usecase

import app.channel3.toCompactString
import app.error.GVPClientException
import app.format.MediaRepository
import app.playback.VideoSource
import app.playback8.PlaybackRequestFactory
import app.playback8.VodPlayerUtils
import app.result.Result
import app.session3.GetSessionUseCase
import authentication.repository.toAuthResult
import com.melvero.mca.go.usecases.CoroutineUseCase
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.interfaces.Video
import connection.ConnectionActiveChecker
import kotlinx.coroutines.withContext
import quality.VideoQuality
import quality.max
import util.log.PayTvLog

class GetVodPlayableVideoSourceUseCase(
    private val getSessionUseCase: GetSessionUseCase,
    private val isConnectedToMobileUseCase: ConnectionActiveChecker,
    private val videoInfoProvider: MediaRepository,
    private val vodPlayerUtils: VodPlayerUtils,
) : CoroutineUseCase() {

    /**
     * Runs on the use case's dispatcher. It fails with "No video sources" when the list is empty
     * or when the repository picks no video, and otherwise returns whatever the source conversion
     * returns.
     */
    suspend fun getPlayableVideoSource(
        videos: List<Video>,
        playableItem: PlayableItem,
        startTime: Long,
        user: User?,
        sessionId: String,
        videoQuality: VideoQuality,
    ): Result<GVPClientException, Pair<Video, VideoSource>> = withContext(dispatcher) {
        PayTvLog.d()

        // The session is fetched before the list is checked, so a session failure is returned even
        // when the list is empty.
        when (val result = getSessionUseCase().toAuthResult()) {
            is Result.Success -> {
                val session = result.value

                if (videos.isEmpty()) {
                    return@withContext Result.Failure(
                        GVPClientException("No video sources"),
                    )
                }

                val accessToken = session.accessToken.token
                // A null pick skips the whole block below and reaches the final failure.
                val video = videoInfoProvider.pickVideo(videos)

                if (video != null) {
                    PayTvLog.d(video.toString())

                    // A null user gives an id of -1.
                    val userId = user?.id ?: -1
                    // The groups become an empty string when the user is null or has no groups,
                    // and the compact string otherwise.
                    val userGroups =
                        if (user?.userGroups.isNullOrEmpty()) "" else user?.userGroups.toCompactString()
                    val videoQualityType = videoInfoProvider.getSelectedQuality()
                    // The combined quality goes into the playback request. The device and
                    // connection qualities are also passed separately to the source conversion
                    // below.
                    val maxQuality = max(
                        videoQuality,
                        videoQualityType,
                        video.qualityType
                    )
                    // The mobile-network flag is read at this moment, and the session id is passed
                    // on as the playback origin.
                    val playbackData = PlaybackRequestFactory.createVodRequest(
                        playableItem = playableItem,
                        userId = userId,
                        qualityType = maxQuality,
                        playThroughMobileNetwork = isConnectedToMobileUseCase.isConnectionActive(),
                        userGroups = userGroups,
                        playbackOrigin = sessionId
                    )

                    // A failure here is forwarded unchanged. On success the source is paired with
                    // the video that was picked, not with the first one in the list.
                    when (val videoSourceResult =
                        vodPlayerUtils.videoToVideoSource(
                            video = video,
                            maxQualityByDevice = videoQuality,
                            maxQualityByConnectionType = videoQualityType,
                            playbackData = playbackData,
                            defaultToken = accessToken,
                            playableItem = playableItem,
                            resumeTime = startTime,
                            user = user,
                        )
                    ) {
                        is Result.Success -> {
                            val casVideoSource = videoSourceResult.value
                            PayTvLog.d(casVideoSource.toString())
                            return@withContext Result.Success(Pair(video, casVideoSource))
                        }

                        is Result.Failure -> return@withContext Result.Failure(videoSourceResult.value)
                    }
                }
                // Reached only when the repository picked no video.
                return@withContext Result.Failure(
                    GVPClientException("No video sources"),
                )
            }

            is Result.Failure -> return@withContext result
        }
    }
}
