/*
 * Loads the user's live channels that carry one tag type, choosing between a cached id list and a
 * fresh network fetch based on a timestamp check. getLiveChannels runs the check only when the
 * injected flag lambda allows it. The stored timestamp goes to userTimestampUseCase for the TAGS
 * type, and the result picks a branch. An Updated result always goes to the network. An Error or
 * Unchanged result uses cached ids first and falls back to the network when they are missing.
 * Every network fetch writes the timestamp and ids back to LiveChannelTracker, and subclasses
 * supply the tag type.
 */
package app.channels

import org.koin.core.component.KoinComponent
import app.channel.EpgRepository
import app.data.LiveChannelTracker
import app.error.GVPClientException
import app.logging.GvpClientLogger
import app.user.TimestampCheckResult
import app.user.UserManager
import app.result.Result
import com.melvero.mca.gvpclient.model.UserTimestampType
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.log
import com.melvero.mca.gvpclient.model.app.orderChannelsByIds
import com.melvero.mca.gvpclient.model.type.ItemType
import com.melvero.mca.gvpclient.model.type.TagType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import user.usecases.UserTimestampUseCase

/**
 * Each subclass only picks the tag type. The caching, timestamp and fallback logic all live here
 * and work on the single tracker passed in.
 */
internal abstract class BaseChannelsRepositoryImpl(
    private val localDataSource: LiveChannelTracker,
    private val userRepository: UserManager,
    private val liveChannelRepository: EpgRepository,
    private val userTimestampUseCase: UserTimestampUseCase,
    private val mustCheckUserTimestamps: () -> Boolean,
    private val ioDispatcher: CoroutineDispatcher
): LiveChannelsRepository, KoinComponent {

    override suspend fun getLiveChannels(): Result<GVPClientException, List<LiveChannel>> {
        // The lambda is evaluated on every call. When it returns false, no check or fetch happens
        // and an empty successful list is returned instead of an error.
        return if (mustCheckUserTimestamps()) checkUserTimestamps()
        else Result.success(listOf())
    }

    // region TS
    private suspend fun checkUserTimestamps(): Result<GVPClientException, List<LiveChannel>> {
        GvpClientLogger.d(message = "checkUserTimestamps")
        // Get stored timestamp
        val timestamp = localDataSource.getTimestamp()
        // Check TS
        return when (val type = userTimestampUseCase.checkTimestamp(timestamp,
            UserTimestampType.TAGS
        )) {
            is TimestampCheckResult.Updated -> {
                GvpClientLogger.d(message = "checkUserTimestamps - Changed")
                // The server timestamp differs from the stored one, so the cache is skipped and
                // the new timestamp is saved together with the freshly fetched ids.
                refreshNetworkChannels(type.timestamp)
            }
            TimestampCheckResult.Error -> {
                GvpClientLogger.d(message = "checkUserTimestamps - Error")
                // No server timestamp is available here, so cached data is preferred over a
                // network call.
                userTimestampErrorChanged()
            }
            is TimestampCheckResult.Unchanged -> {
                GvpClientLogger.d(message = "checkUserTimestamps - NotChanged")
                // The timestamp carried by Unchanged is reused if the cache has to be refilled
                // from the network.
                userTimestampNotChanged(type.timestamp)
            }
        }
    }

    /**
     * Resolves ids through EpgRepository. An empty result can mean either that no ids are stored
     * or that none of them resolved.
     */
    private suspend fun getLiveChannelsByIds(channelIds: List<Long>): List<LiveChannel> =
        liveChannelRepository.getLiveChannelsByIds(channelIds).orderChannelsByIds(channelIds)

    /**
     * Runs on ioDispatcher. On failure the exception is returned unchanged and the tracker is left
     * as it was.
     */
    private suspend fun getNetworkChannels(timestamp: Long): Result<GVPClientException, List<LiveChannel>> =
        withContext(ioDispatcher) {
            userRepository.getItemTags(
                tagTypes = arrayOf(getTagType()),
                itemTypes = arrayOf(ItemType.LCH)
            ).fold({
                // Only tags whose value is true count. For example, tags (1,true), (2,false),
                // (3,true) give ids [1, 3].
                val channelsIds = it.filter { tag -> tag.value }.map { tag -> tag.itemId }
                GvpClientLogger.d(message = "getNetworkChannels $channelsIds")
                // The tracker is updated before the channels are looked up, so the ids and
                // timestamp are stored even if the lookup returns nothing.
                localDataSource.update(timestamp, channelsIds)
                Result.success(getLiveChannelsByIds(channelsIds))
            }, {
                GvpClientLogger.d(message = "getNetworkChannels - Cant load favorite $it")
                Result.failure(it)
            })
        }

    private suspend fun refreshNetworkChannels(timestamp: Long): Result<GVPClientException, List<LiveChannel>> =
        getNetworkChannels(timestamp)

    private suspend fun userTimestampErrorChanged(): Result<GVPClientException, List<LiveChannel>> {
        // Get favorites from database
        val channels = getLiveChannelsByIds(localDataSource.getLiveChannels())
        return when {
            channels.isEmpty() -> {
                GvpClientLogger.d(message = "userTimestampErrorChanged - No favorites DB")
                // No timestamp is known after an error, so 0L is recorded with the fetched ids.
                getNetworkChannels(0L)
            }
            else -> {
                GvpClientLogger.d(message = "userTimestampErrorChanged - Offline Mode - Refreshing favourites")
                // The cached channels are returned without contacting the tag service.
                Result.success(channels)
            }
        }
    }

    private suspend fun userTimestampNotChanged(timestamp: Long): Result<GVPClientException, List<LiveChannel>> {
        // Get favorites channel from database
        val channels = getLiveChannelsByIds(localDataSource.getLiveChannels())
        return when {
            channels.isEmpty() ->  {
                GvpClientLogger.d(message = "userTimestampNotChanged - No favs")
                getNetworkChannels(timestamp)
            }
            else -> {
                // Even when the cached ids resolved to channels, hasLiveChannels returning false
                // forces a network refetch.
                if (localDataSource.hasLiveChannels()) {
                    GvpClientLogger.d(message = "userTimestampNotChanged - Refreshing favs")
                    channels.log()
                    Result.success(channels)
                } else {
                    GvpClientLogger.d(message = "userTimestampNotChanged - Refreshing favs error")
                    getNetworkChannels(timestamp)
                }
            }
        }
    }
    // endregion

    override fun reset() {
        localDataSource.reset()
    }

    /**
     * Used only by getNetworkChannels to pick which tags to request.
     */
    protected abstract fun getTagType(): TagType

}
