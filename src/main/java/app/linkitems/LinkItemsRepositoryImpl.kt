/*
 * Serves channel links from a local store first and then from the network. getWeldaRa builds a
 * cold flow that runs on ioDispatcher. It emits cached links for the requested channels, then
 * calls the network data source with user-derived parameters and a config flag. On success it
 * writes each channel's list into the store and emits the map; on failure it clears the whole
 * store and emits the error. The store is shared with reset, so collectors see at most one cached
 * emission followed by the network outcome.
 */
package app.linkitems

import app.config2.GvpConfigFacade
import app.data.LinkStore
import app.datasource.ChannelLinkNetworkDataSource
import app.error.GVPClientException
import app.result.Result
import app.result.toResult
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.app.Link
import com.melvero.mca.gvpclient.model.getUserType
import com.melvero.mca.gvpclient.model.type.UserType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

internal class LinkItemsRepositoryImpl(
    private val linkItemsLocalDataSource: LinkStore,
    private val linkItemsNetworkDataSource: ChannelLinkNetworkDataSource,
    private val ioDispatcher: CoroutineDispatcher,
) : LinkItemsRepository {

    /**
     * Nothing runs until collection, and each collection repeats both the cache read and the
     * network call.
     */
    override fun getWeldaRa(
        channelIds: List<Long>,
        rootChannelId: Long,
        limit: Int,
        user: User?
    ): Flow<Result<GVPClientException, Map<Long, List<Link>>>> =
        flow<Result<GVPClientException, Map<Long, List<Link>>>> {
            // Cached links are emitted first, then refreshed from the network
            val localData = linkItemsLocalDataSource.links.filterKeys { it in channelIds }
            // An empty filtered map is skipped, so with store keys 1 and 2 and channelIds [3] only
            // the network outcome is emitted.
            if (localData.isNotEmpty()) {
                emit(Result.success(localData))
            }

            // With no user, userType is sent as UNKNOWN and commercialOffer as empty.
            val userType = user?.getUserType() ?: UserType.UNKNOWN
            val commercialOffer = user?.commercialOffer ?: ""
            // The setting is read on every collection, so a change applies to the next call.
            val isLiveSeriesEnabled = GvpConfigFacade.settings.isLiveSeriesEnabled

            val result = linkItemsNetworkDataSource.getChannelLinks(
                channelIds = channelIds,
                rootChannelId = rootChannelId,
                userType = userType,
                commercialOffer = commercialOffer,
                isLiveSeriesEnabled = isLiveSeriesEnabled,
                limit = limit
            )
            .toResult()

            when (result) {
                is Result.Success -> {
                    // The store is not cleared before these puts.
                    result.value.forEach { entry -> linkItemsLocalDataSource.putLinks(entry.key, entry.value) }
                    emit(Result.success(result.value))
                }
                is Result.Failure -> {
                    // The entire store is cleared, including channels that were not requested, so
                    // the next call emits no cached data.
                    linkItemsLocalDataSource.reset()
                    emit(Result.failure(result.value))
                }
            }
        }
        .flowOn(ioDispatcher)

    /**
     * Clears the same store that a network failure clears.
     */
    override fun reset() {
        linkItemsLocalDataSource.reset()
    }
}
