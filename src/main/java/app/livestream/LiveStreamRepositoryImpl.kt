/*
 * Keeps live streams per channel in a local store, fetches them from the network for subscribed
 * playable channels, and resolves URL redirections ahead of playback for the stream chosen for
 * each channel. refreshStreams gathers channels from the editorial, subscription and most-viewed
 * lists and passes them to observeChannels. That method reads each channel's stored streams in a
 * launched coroutine and hands them to preStickiness, which resolves redirections that are no
 * longer fresh and writes them back. clearStreams reads the channels and version held by the
 * shared LiveChannelsStateHolder, loads and saves streams through loadStreams and applyEpgUpdate,
 * and publishes START, END or ERROR through notifyUpdateStatus.
 */
package app.livestream

import app.channel.EpgRepository
import app.datasource.LiveStreamDataSource
import app.data.LiveStreamRepository as LiveStreamLocalDataSource
import app.homezone.VideoSelector
import app.redirect.RedirectionData
import app.redirect.RedirectionResolver
import app.epg2.EpgRepository as LiveChannelsRepository
import app.di2.EpgModule
import app.epg.LiveChannelsState
import app.epg.LiveChannelsStateHolder
import app.epg.sendEpgEvent
import app.epg2.EpgFilter
import app.di3.Qualifiers
import app.catalog5.LoadState
import app.result.Result
import app.result.toResult
import app.error.GVPClientException
import app.config2.GvpConfigFacade
import app.logging.GvpClientLogger
import player.selection.LowLatencyPolicy
import player.selection.isLiveRedirectFresh
import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.LiveChannelStatus
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveStream
import com.melvero.mca.gvpclient.model.app.LiveStreamURLRedirectedUpdate
import com.melvero.mca.gvpclient.model.app.UrlRedirected
import com.melvero.mca.gvpclient.model.app.concatenate
import com.melvero.mca.gvpclient.model.interfaces.Video
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

class LiveStreamRepositoryImpl(
    private val liveChannelRepository: EpgRepository,
    private val redirectionURLRepository: RedirectionResolver,
    private val localDataSource: LiveStreamLocalDataSource,
    private val networkDataSource: LiveStreamDataSource,
    private val videoInfoProviderForEpg: VideoSelector,
    private val lowLatencyHelper: LowLatencyPolicy,
    private val ioDispatcher: CoroutineDispatcher
) : LiveStreamRepository,
    KoinComponent {

    /**
     * Injected lazily through Koin; its state supplies the channels and version for clearStreams,
     * and notifyUpdateStatus writes UpdatingLiveStreams states back into it.
     */
    private val updater by inject<LiveChannelsStateHolder>()


    /**
     * Sends the EPG event under the fixed streams key before setting the holder state, so both
     * channels report the same phase; START and ERROR are published with an empty channel list.
     */
    private fun notifyUpdateStatus(
        epgVersion: Long,
        processStatus: LoadState,
        liveChannels: List<LiveChannel>
    ) {
        sendEpgEvent(
            "com.melvero.mca.gvpclient.repositories.stream.streams",
            processStatus,
        )

        updater.setState(
            LiveChannelsState.UpdatingLiveStreams(
                liveChannels,
                epgVersion,
                processStatus
            )
        )
    }

    /**
     * Returns true only when the network load succeeds. Only SUBSCRIBED_PLAYABLE channels are
     * fetched and saved, but the END state carries the full unfiltered list. On failure the store
     * is left untouched and ERROR is published with no channels.
     */
    private suspend fun updateLiveStreamsOnlySubscribedAndPlayable(
        liveChannels: List<LiveChannel>, epgVersion: Long
    ): Boolean {
        val filterLiveChannels: List<LiveChannel> =
            liveChannels.filter { it.mode == LiveChannelMode.SUBSCRIBED_PLAYABLE }
        val result = loadStreams(filterLiveChannels)
        return when (result) {
            is Result.Failure -> {
                result.value.let { ex ->
                    GvpClientLogger.log { ex.toString() }
                }
                notifyUpdateStatus(epgVersion, LoadState.ERROR, listOf())
                false
            }
            is Result.Success -> {
                result.value.let { liveStreams ->
                    applyEpgUpdate(filterLiveChannels, liveStreams, epgVersion)
                    notifyUpdateStatus(epgVersion, LoadState.END, liveChannels)
                    true
                }
            }
        }
    }

    /**
     * Returns without waiting, because the work runs in the caller's scope; an empty list launches
     * nothing. Channels are read one after another, so each inner list in listLive lines up with
     * its channel's position.
     */
    override fun observeChannels(
        liveChannels: List<LiveChannel>,
        scope: CoroutineScope
    ) {
        if (liveChannels.isNotEmpty()) {
            val listLive : MutableList<List<LiveStream>> = mutableListOf<List<LiveStream>>()
            scope.launch {
                liveChannels.forEach {
                    listLive +=  getStreamsForChannel(it.id)
                }
                preStickiness(listLive)
            }
        }
    }


    override suspend fun refreshStreams() {
        withContext(ioDispatcher) {
            // Editorial channels count as favourites here.
            val favourites = liveChannelRepository.getChannelsByStatus(LiveChannelStatus.EDITORIAL)

            // Looked up from Koin under the epgLocalDelegate qualifier on every refresh.
            val repository: LiveChannelsRepository = get(EpgModule.epgLocalDelegate)
            val subscriptions = repository.getChannelsForPrograms(EpgFilter.NONE)

            // others drops editorial channels from the subscriptions, and mostViewedOnly drops
            // only channels already in others. For example, subscriptions [A,B,C], editorial [B]
            // and most viewed [C,D] give others [A,C] and mostViewedOnly [D], while a channel that
            // is both editorial and most viewed stays in both lists.
            val others = subscriptions.filterNot { favourites.contains(it) }
            val mostViewed = liveChannelRepository.getChannelsByStatus(LiveChannelStatus.MOST_VIEWED)
            val mostViewedOnly = mostViewed.filterNot { others.contains(it) }

            GvpClientLogger.log {
                "Refreshing Live streams for editorial channels: ${favourites.size}, others: ${others.size} and most viewed: ${mostViewedOnly.size}"
            }

            val channels = concatenate(others, favourites, mostViewedOnly)
            // Passing the withContext scope means refreshStreams returns only after the launched
            // job finishes, because withContext waits for its child coroutines.
            observeChannels(channels, this)

        }
    }


    /**
     * Splits the stored streams by isLowLatency. The low-latency set is returned only when it is
     * non-empty and the policy allows it; otherwise the other streams are returned, which may be
     * an empty list. For example, [L1,N1] with low latency disallowed gives [N1], and [L1] alone
     * with low latency disallowed gives an empty list.
     */
    override suspend fun getStreamsForChannel(channelId: Long): List<LiveStream> =
        withContext(ioDispatcher) {

            val allStreams = localDataSource.getLiveStreams(channelId)
            val lowLatencyStreams = mutableListOf<LiveStream>()
            val streams: MutableList<LiveStream> = mutableListOf<LiveStream>()

            allStreams.forEach {
                if (it.isLowLatency) lowLatencyStreams.add(it)
                else streams.add(it)
            }

            return@withContext if (lowLatencyStreams.isNotEmpty() &&
                lowLatencyHelper.isLowLatencyAllowed()
            ) lowLatencyStreams
            else streams
        }

    override suspend fun loadStreams(
        channels: List<LiveChannel>
    ): Result<GVPClientException, List<LiveStream>> {
        GvpClientLogger.log {
            "Starting for channels ${channels.size}"
        }


        // Uses the IO dispatcher fetched from Koin on each call rather than the one passed to the
        // constructor.
        val scopeParent: CoroutineDispatcher = get(Qualifiers.ioDispatcherQualifier)
        return withContext(scopeParent) {
            // Fails with DATA_ERROR when there are no channels, or when none of them has any media
            // pid of either kind; otherwise it makes a single network call with both flattened pid
            // lists.
            if (channels.isEmpty())
                return@withContext Result.EitherFactory.failure(GVPClientException("DATA_ERROR"))

            val streams = channels.map { it.mediaPids }.flatten()
            val lowLatencyMediaPids = channels.map { it.lowLatencyMediaPids }.flatten()

            if (streams.isEmpty() && lowLatencyMediaPids.isEmpty())
                return@withContext Result.EitherFactory.failure(GVPClientException("DATA_ERROR"))

            networkDataSource.getLiveStreams(streams, lowLatencyMediaPids).toResult()
        }
    }

    override suspend fun applyEpgUpdate(
        channels: List<LiveChannel>,
        streams: List<LiveStream>,
        epgVersion: Long
    ): Boolean =
        withContext(ioDispatcher) {
            // Each channel's streams are picked by VideoSelector from the whole fetched list and
            // appended in channel order.
            val filteredStream : MutableList<LiveStream> = mutableListOf()
            channels.forEach {
                filteredStream.addAll(videoInfoProviderForEpg.filterLiveStreams(it,streams))
            }

            // Clearing before saving leaves only this update's streams, tagged with epgVersion;
            // the save's Boolean becomes the result.
            localDataSource.clearLiveStreams()
            localDataSource.saveLiveStreams(filteredStream, epgVersion)
        }

    override suspend fun clearStreams() {
        val (channels: List<LiveChannel>, version: Long) =
            updater.state.let { it.channels to it.version }

        // START is always sent first. With no channels, END follows at once and no network call is
        // made.
        notifyUpdateStatus(version, LoadState.START, emptyList())

        if (channels.isEmpty()) {
            notifyUpdateStatus(version, LoadState.END, emptyList())
            return
        }

        // The returned success flag is discarded.
        updateLiveStreamsOnlySubscribedAndPlayable(channels, version)
    }

    override suspend fun updateEpgVersion(epgVersion: Long) {
        localDataSource.updateEpgVersion(epgVersion)
    }

    /**
     * Picks at most one video per inner list and skips lists with no selection. Videos whose
     * cached redirection is still fresh are skipped, and the rest are resolved in one batch.
     * Failures are only logged; each success is stored under the videoId it carries.
     */
    suspend fun preStickiness(listStreams: List<List<LiveStream>>) {
        GvpClientLogger.log { "Getting new redirection for preSticking ${listStreams.size}" }
        withContext(ioDispatcher) {

            val selectedVideos = mutableListOf<Video>()
            listStreams.forEach { videos ->
                videoInfoProviderForEpg.selectVideo(videos)?.let {
                    selectedVideos.add(it)
                }
            }

            selectedVideos.filterNot { // Skip videos whose cached redirection is still fresh
                it.isLiveRedirectFresh
            }.map {
                // Pairing the URL with the video id lets each resolved redirection be mapped back
                // to its stream.
                RedirectionData(it.url, it.id)
            }.also { redirectionData ->
                GvpClientLogger.log { "Redirection data to resolve: $redirectionData" }
                redirectionURLRepository.resolveRedirections(redirectionData).forEach {
                    when (it) {
                        is Result.Failure -> {
                            it.value.let { error ->
                                GvpClientLogger.log {
                                    "Error obtaining live stream redirection: ${error.message}"
                                }
                            }
                        }
                        is Result.Success -> {
                            it.value.let { redirection ->
                                updateLiveStreamURLRedirection(
                                    redirection.videoId,
                                    redirection
                                )
                                GvpClientLogger.log { "Live stream redirection updated: $redirection" }
                            }
                        }
                    }
                }
            }

        }
    }

    override suspend fun stopStream(channelId: Long) {
        withContext(ioDispatcher) {
            // Overwrites the stored redirection fields for this id with an empty URL and a zero
            // timestamp and cache time.
            val stream = LiveStreamURLRedirectedUpdate(channelId, "", 0, 0)
            localDataSource.updateLiveStreamUrlRedirected(stream)
        }
    }

    /**
     * Copies the URL, timestamp and cache time into an update record keyed by the given id;
     * preStickiness passes the redirection's videoId as that id.
     */
    suspend fun updateLiveStreamURLRedirection(channelId: Long, redirected: UrlRedirected) {
        withContext(ioDispatcher) {

            LiveStreamURLRedirectedUpdate(
                id = channelId,
                urlRedirected = redirected.url,
                urlRedirectedTimestamp = redirected.timestamp,
                urlRedirectedCacheTime = redirected.cacheTime
            ).also {
                localDataSource.updateLiveStreamUrlRedirected(it)
            }

        }
    }

    /**
     * Runs on the caller's context, since there is no dispatcher switch here.
     */
    override suspend fun reset() {
        localDataSource.reset()
    }

}
