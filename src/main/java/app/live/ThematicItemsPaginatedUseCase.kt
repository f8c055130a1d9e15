/*
 * Fetches one page of catalog items for a channel from the channel catalog source, choosing a VOD,
 * L7D, live or all-content request by thematic type. getThematicItems rejects channel id -1.
 * Depending on a global ordering flag, it then calls either the resource-based fetches, which also
 * take a recommendation type, a UX reference and a filter, or the plain paged fetches.
 * loadThematicItems runs the same request and delivers the result to a list callback.
 */
package app.live

import app.result.Result
import app.catalog.types.PxFilter
import app.catalog.types.RecommType
import app.catalog5.launchToCallback
import app.channel.ChannelCatalogSource
import app.config.ListCallback
import app.config.PagedList
import app.config2.GvpConfigFacade
import app.error.GVPClientException
import app.thematic.ThematicType
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import kotlinx.coroutines.CoroutineScope

/**
 * Encargado de obtener el catálogo de vod, l7d o live mediante paginación, con el servicio
 */
class ThematicItemsPaginatedUseCase(private val channelRepository: ChannelCatalogSource) {

    /**
     * Maps each thematic type to its plain paged fetch. The when expression has no else branch, so
     * a new ThematicType value will not compile until it is handled here.
     */
    private suspend fun fetchItemsByThematicType(
        thematicType: ThematicType,
        channelId: Long,
        subscriptions: String?,
        orderBy: String?,
        offset: Int,
        limit: Int
    ): Result<GVPClientException, PagedList<QuadezoGenericCatalogItem>> {
        return when (thematicType) {
            ThematicType.VOD ->
                channelRepository.fetchVodItems(channelId, subscriptions, orderBy, offset, limit)
            ThematicType.L7D ->
                channelRepository.fetchL7dItems(channelId, subscriptions, orderBy, offset, limit)
            ThematicType.LIVE ->
                channelRepository.fetchLiveItems(channelId, subscriptions, orderBy, offset, limit)
            ThematicType.ALL ->
                channelRepository.fetchAllItems(channelId, subscriptions, orderBy, offset,limit)
        }
    }

    /**
     * Is the resource-based counterpart of the plain mapping. It forwards offset and limit
     * unchanged, so paging is left entirely to the source.
     */
    private suspend fun fetchThematicResourceItems(
        thematicType: ThematicType,
        cwResourceType: RecommType,
        channelId: Long,
        subscriptions: String?,
        orderBy: String?,
        offset: Int,
        limit: Int,
        uxReference: String?,
        pxFilter: PxFilter
    ): Result<GVPClientException, PagedList<QuadezoGenericCatalogItem>> {
        return when (thematicType) {
            ThematicType.VOD ->
                channelRepository.fetchVodResourceItems(
                    cwResourceType, channelId, subscriptions, orderBy, offset,
                    limit, uxReference, pxFilter
                )
            ThematicType.L7D ->
                channelRepository.fetchL7dResourceItems(
                    cwResourceType, channelId, subscriptions, orderBy, offset,
                    limit, uxReference, pxFilter
                )
            ThematicType.LIVE ->
                channelRepository.fetchLiveResourceItems(
                    cwResourceType, channelId, subscriptions, orderBy, offset,
                    limit, uxReference, pxFilter
                )
            // The all-content resource fetch takes no pxFilter, so the filter is silently dropped
            // for ALL.
            ThematicType.ALL ->
                channelRepository.fetchAllResourceItems(
                    cwResourceType, channelId, subscriptions, orderBy,
                    offset, limit, uxReference
                )
        }
    }

    suspend fun getThematicItems(
        thematicType: ThematicType,
        cwResourceType: RecommType,
        channelId: Long,
        subscriptions: String?,
        orderBy: String?,
        offset: Int,
        limit: Int,
        uxReference: String?,
        pxFilter: PxFilter
    ): Result<GVPClientException, PagedList<QuadezoGenericCatalogItem>> {
        // Only -1 is treated as invalid. Any other id, including 0 or other negative values, goes
        // through to the source.
        if (channelId != -1L) {
            return when {
                // The flag is read on every call, so changing it switches later requests between
                // resource-based and plain fetching without recreating this use case.
                GvpConfigFacade.isNewOrderingEnabled -> {
                    fetchThematicResourceItems(
                        thematicType,
                        cwResourceType,
                        channelId,
                        subscriptions, orderBy, offset, limit, uxReference, pxFilter
                    )
                }
                else -> {
                    fetchItemsByThematicType(
                        thematicType, channelId, subscriptions,
                        orderBy, offset, limit
                    )
                }
            }
        }
        // An invalid id is reported as a failure result rather than thrown, so callers handle it
        // like any other fetch error.
        return Result.failure(GVPClientException("Not valid channelId"))
    }

    /**
     * Wraps getThematicItems in launchToCallback and delivers the paged result, or the failure, to
     * listener. lifeCycleScope is nullable.
     */
    fun loadThematicItems(
        thematicType: ThematicType,
        cwResourceType: RecommType,
        channelId: Long,
        subscriptions: String?,
        orderBy: String?,
        offset: Int,
        limit: Int,
        uxReference: String?,
        pxFilter: PxFilter,
        lifeCycleScope: CoroutineScope?,
        listener: ListCallback<QuadezoGenericCatalogItem>
    ) = launchToCallback({
        getThematicItems(
            thematicType,
            cwResourceType,
            channelId,
            subscriptions,
            orderBy,
            offset,
            limit,
            uxReference,
            pxFilter
        )
    }, listener, lifeCycleScope)

}
