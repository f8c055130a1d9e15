/*
 * Fetches catch-up data for live channels over the network, always on the IO dispatcher obtained
 * through Koin. fetchCatchupResult checks that a session is in memory, then fetches a session and
 * asks the data source for a channel time. getCatchupVideos loads a session once and requests a
 * restart-TV URL for every stream concurrently, each through getLiveChannelRestartTVUrl and
 * getLiveChannelRestartTVUrlRequest, which turn the data source's results into Either values.
 * reset cancels the shared epgScope.
 */
package app.epg2

import app.config.Session
import app.datasource.LiveChannelSource
import app.di3.Qualifiers
import app.error.GVPClientException
import app.logging.GvpClientLogger
import app.result.Result
import app.session3.GetSessionStateUseCase
import arrow.core.Either
import arrow.core.fix
import arrow.core.left
import arrow.core.right
import authentication.repository.AuthenticationRepository
import com.melvero.mca.gvpclient.model.RestartTVUrl
import com.melvero.mca.gvpclient.model.app.LiveStream
import com.melvero.mca.gvpclient.model.interfaces.Video
import com.melvero.mca.gvpclient.model.type.DrmType
import com.melvero.mca.gvpclient.model.type.StreamProviderType
import com.melvero.mca.gvpclient.model.type.StreamType
import com.melvero.mca.gvpclient.model.type.isDash
import com.melvero.mca.gvpclient.model.type.isHls
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import quality.VideoQuality

/**
 * epgScope is touched only by reset; the fetch methods run in the caller's coroutine via
 * withContext rather than in this scope.
 */
internal class EPGRemoteRepositoryDelegateImpl(
        private val authenticationRepository: AuthenticationRepository,
        private val getLocalSessionUseCase: GetSessionStateUseCase,
        private val epgNetworkDataSource: LiveChannelSource,
        private val epgScope: CoroutineScope,
) : app.epg2.LiveCatchupSource, KoinComponent {

    /**
     * The in-memory session state only gates the call. When it is null the result is a DATA_ERROR
     * failure. Otherwise a fresh session is fetched and the in-memory value is not used any
     * further.
     */
    override suspend fun fetchCatchupResult(): Result<GVPClientException, Long> {
        GvpClientLogger.logMessage("getEPGVersion")
        return withContext(get<CoroutineDispatcher>(Qualifiers.IO)) {
            val sessionOutcome = getLocalSessionUseCase.getSessionState()

            if (sessionOutcome == null) {
                GvpClientLogger.logMessage("getEPGVersion no session in memory.")
                Result.failure(GVPClientException("DATA_ERROR"))
            } else {
                GvpClientLogger.logMessage("getEPGVersionFromSession")
                getEPGVersionFromSession()
            }
        }
    }


    override suspend fun getCatchupVideos(
            liveChannelId: Long,
            startTime: Long,
            endTime: Long,
            videos: List<Video>,
            licenseServerUrlWidevine: String
    ): List<Video> {
        GvpClientLogger.logMessage("getLiveChannelRestartTVUrlList")
        return withContext(get<CoroutineDispatcher>(Qualifiers.IO)) {
            // Without a stored session no request is made, and the caller gets an empty list.
            val session: Session = authenticationRepository.loadSession() ?: run {
                return@withContext emptyList()
            }

            // Every element of videos must be a LiveStream, because each one is cast before its
            // request. The requests run concurrently as children of the withContext scope, so an
            // exception thrown by one of them cancels its siblings.
            val streamsParams: List<Either<GVPClientException, LiveStream>> =
                    videos.map {
                        async {
                            this@EPGRemoteRepositoryDelegateImpl.getLiveChannelRestartTVUrl(
                                    it as LiveStream,
                                    session,
                                    liveChannelId,
                                    startTime,
                                    endTime,
                                    licenseServerUrlWidevine
                            )
                        } // async (parallel) block
                    }.awaitAll()

            // The result is all or nothing. If one stream of three fails, the whole result is
            // empty rather than holding the other two.
            if (streamsParams.any { it is Either.Left }) return@withContext emptyList()

            // The arguments to compareValues are swapped, so the list is in descending qualityType
            // order. If stream a has a greater qualityType than stream b, a comes first.
            streamsParams
                    .map { (it as Either.Right).b }
                    .sortedWith { resource1, resource2 ->
                        compareValues(
                                resource2.qualityType,
                                resource1.qualityType
                        )
                    }
        } // withContext block
    }

    /**
     * Cancels the Job held in epgScope's context, and with it every child coroutine running in
     * that scope.
     */
    override suspend fun reset() {
        GvpClientLogger.logMessage("reset")
        epgScope.coroutineContext.cancel()
    }

    /**
     * A failure from fetchSession is passed on as a Result failure with the same exception. On
     * success the session goes to getLiveChannelTime, and that call's Result is returned as is.
     */
    private suspend fun getEPGVersionFromSession(): Result<GVPClientException, Long> {
        return when (val authOutcome = authenticationRepository.fetchSession().fix()) {
            is Either.Right -> {
                epgNetworkDataSource.getLiveChannelTime(authOutcome.b)
            }

            is Either.Left -> {
                Result.failure(authOutcome.a)
            }
        }
    }

    /**
     * Builds a new stream instead of changing the input. The id, channelId, epgVersion and
     * qualityType are copied. Provider, streaming type, DRM type and license URL are set to fixed
     * DASH Widevine values, even when the input stream was HLS.
     */
    private suspend fun getLiveChannelRestartTVUrl(
            stream: LiveStream,
            gvpSession: app.config.Session,
            liveChannelId: Long,
            startTime: Long,
            endTime: Long,
            licenseServerUrlWidevine: String
    ): Either<GVPClientException, LiveStream> {
        GvpClientLogger.logMessage(stream.toString())
        val streamType = stream.streamingType

        // A stream type other than DASH or HLS returns a failure before any request is made.
        when {
            streamType.isDash || streamType.isHls -> Unit
            else -> return GVPClientException("Stream type is not dash or hls").left()
        }

        val quality = stream.qualityType
        val restartTvUrlOutcome =
                getLiveChannelRestartTVUrlRequest(
                        gvpSession,
                        liveChannelId,
                        startTime,
                        endTime,
                        streamType,
                        quality
                )

        return when (restartTvUrlOutcome) {
            is Either.Right -> {
                val restartTvUrl = restartTvUrlOutcome.b
                // getLiveChannelRestartTVUrlRequest already returns a failure for an empty URL, so
                // this branch guards the same case a second time.
                if (restartTvUrl.url.isNotEmpty()) {
                    LiveStream()
                            .apply {
                                this.id = stream.id
                                this.channelId = stream.channelId
                                this.epgVersion = stream.epgVersion
                                this.provider = StreamProviderType.FABRIX
                                this.streamingType = StreamType.DASHAVC
                                this.drmType = DrmType.DASH_WIDEVINE
                                this.licenseServerUrl = licenseServerUrlWidevine
                                this.qualityType = stream.qualityType
                                this.url = restartTvUrl.url
                            }
                            .also {
                                GvpClientLogger.logMessage("getLiveChannelRestartTVUrl restart Stream=$it")
                            }
                            .let { it.right() }
                } else {
                    GVPClientException("No restarttv url for stream=$liveChannelId").left()
                }
            }
            is Either.Left -> restartTvUrlOutcome
        }
    }

    /**
     * Converts the data source's result into an Either, with success on the Right and the error on
     * the Left. It also turns a null or empty URL into a failure, so a Right always carries a
     * non-empty URL.
     */
    suspend fun getLiveChannelRestartTVUrlRequest(
            gvpSession: app.config.Session,
            liveChannelId: Long,
            startTime: Long,
            endTime: Long,
            streamType: StreamType,
            quality: VideoQuality
    ): Either<GVPClientException, RestartTVUrl> {
        val restartTvOutcome =
                epgNetworkDataSource.getRestartTvUrl(
                        gvpSession,
                        liveChannelId,
                        startTime,
                        endTime,
                        streamType,
                        quality
                ).fold({ it.right() }, { it.left() })
        return when (restartTvOutcome) {
            is Either.Right -> {
                val restartTvUrl = restartTvOutcome.b
                GvpClientLogger.logMessage("getLiveChannelRestartTVUrlRequest=$restartTvUrl")
                if (restartTvUrl == null || restartTvUrl.url.isEmpty()) {
                    GVPClientException("Restart TV URL is null or empty").left()
                } else {
                    restartTvUrl.right()
                }
            }
            is Either.Left -> restartTvOutcome
        }
    }
}
