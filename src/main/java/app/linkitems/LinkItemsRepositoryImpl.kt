package app.linkitems

import app.config2.GvpConfigFacade
import app.data.LinkStore
import app.datasource.ChannelLinkNetworkDataSource
import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.app.Link
import com.melvero.mca.gvpclient.model.getUserType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

internal class LinkItemsRepositoryImpl(
    private val linkItemsLocalDataSource: LinkStore,
    private val linkItemsNetworkDataSource: ChannelLinkNetworkDataSource,
    private val ioDispatcher: CoroutineDispatcher,
) : LinkItemsRepository {

    override fun getWeldaRa(
        channelIds: List<Long>,
        rootChannelId: Long,
        limit: Int,
        user: User?
    ): Flow<Result<GVPClientException, Map<Long, List<Link>>>> =
        flow {
            // Cached links are emitted first, then refreshed from the network
            val localData = linkItemsLocalDataSource.getLinks()
            // An empty cache emits nothing, so the collector's first value then comes from the
            // network.
            if (localData.isNotEmpty()) {
                emit(Result.success(localData))
            }

            // With no user, both userType and commercialOffer are sent as null.
            val userType = user?.let { it.getUserType() }
            val commercialOffer = user?.commercialOffer
            val maxLinkCardsForAuthChannel = GvpConfigFacade.settings.isMaxLinkCardsForAuthChannelEnabled()

            val result = linkItemsNetworkDataSource.getChannelLinks(
                channelIds = channelIds,
                rootChannelId = rootChannelId,
                userType = userType,
                commercialOffer = commercialOffer,
                maxLinkCardsForAuthChannel = maxLinkCardsForAuthChannel,
                linkTypesToIgnore = limit
            )

            when (result) {
                is Result.Success -> {
                    // Each channel's links are stored under its id before emitting, so the next
                    // call can serve them from cache first.
                    result.value.forEach { entry -> linkItemsLocalDataSource.putLinks(entry.key, entry.value) }
                    emit(Result.success(result.value))
                }
                is Result.Failure -> {
                    // Clearing on failure keeps the next call from emitting stale links ahead of
                    // its own network result.
                    linkItemsLocalDataSource.reset()
                    emit(Result.failure(result.value))
                }
            }
        }
        .flowOn(ioDispatcher)

    override fun reset() {
        linkItemsLocalDataSource.reset()
    }
}
