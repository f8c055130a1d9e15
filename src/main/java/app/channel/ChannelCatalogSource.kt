/*
 * Suspending catalog queries that return either a GVPClientException or a PagedList of channels or
 * of one channel's items. The item queries come in two groups. One group is paged by offset and
 * limit. The other adds a RecommType, a uxReference and, in three of its four members, a PxFilter.
 * Within a group, the methods differ only by name.
 */
package app.channel

import app.catalog.types.PxFilter
import app.catalog.types.RecommType
import app.config.PagedList
import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem

interface ChannelCatalogSource {

    /**
     * This has the same result as fetchChannels, with a nullable commercialOffer as an extra
     * input.
     */
    suspend fun fetchChannelsByOffer(
        commercialOffer: String?,
        pageLimit: Int,
    ): Result<GVPClientException, PagedList<QuadezoChannel>>

    suspend fun fetchChannels(pageLimit: Int): Result<GVPClientException, PagedList<QuadezoChannel>>

    /**
     * Items of one channel, paged by offset and limit and ordered by orderBy. The four variants
     * below share this exact signature.
     */
    suspend fun fetchVodItems(
        channelId: Long,
        subscriptions: String?,
        orderBy: String?,
        offset: Int,
        limit: Int
    ): Result<GVPClientException, PagedList<QuadezoGenericCatalogItem>>

    /**
     * This has the same parameters as fetchVodItems. The variant is chosen by which method is
     * called, not by any argument.
     */
    suspend fun fetchL7dItems(
        channelId: Long,
        subscriptions: String?,
        orderBy: String?,
        offset: Int,
        limit: Int
    ): Result<GVPClientException, PagedList<QuadezoGenericCatalogItem>>

    /**
     * This is another fetchVodItems-shaped query. Only the method name differs.
     */
    suspend fun fetchLiveItems(
        channelId: Long,
        subscriptions: String?,
        orderBy: String?,
        offset: Int,
        limit: Int
    ): Result<GVPClientException, PagedList<QuadezoGenericCatalogItem>>

    /**
     * This is another fetchVodItems-shaped query. Only the method name differs.
     */
    suspend fun fetchAllItems(
        channelId: Long,
        subscriptions: String?,
        orderBy: String?,
        offset: Int,
        limit: Int
    ): Result<GVPClientException, PagedList<QuadezoGenericCatalogItem>>

    /**
     * This is the one resource-type query that takes no PxFilter.
     */
    suspend fun fetchAllResourceItems(
        cwResourceType: RecommType,
        channelId: Long,
        subscriptions: String?,
        orderBy: String?,
        offset: Int,
        limit: Int,
        uxReference: String?
    ): Result<GVPClientException, PagedList<QuadezoGenericCatalogItem>>

    /**
     * Same as the resource-type query plus a PxFilter.
     */
    suspend fun fetchVodResourceItems(
        cwResourceType: RecommType,
        channelId: Long,
        subscriptions: String?,
        orderBy: String?,
        offset: Int,
        limit: Int,
        uxReference: String?,
        pxFilter: PxFilter
    ): Result<GVPClientException, PagedList<QuadezoGenericCatalogItem>>

    /**
     * This has the same parameters as fetchVodResourceItems.
     */
    suspend fun fetchL7dResourceItems(
        cwResourceType: RecommType,
        channelId: Long,
        subscriptions: String?,
        orderBy: String?,
        offset: Int,
        limit: Int,
        uxReference: String?,
        pxFilter: PxFilter
    ): Result<GVPClientException, PagedList<QuadezoGenericCatalogItem>>

    /**
     * This has the same parameters as fetchVodResourceItems.
     */
    suspend fun fetchLiveResourceItems(
        cwResourceType: RecommType,
        channelId: Long,
        subscriptions: String?,
        orderBy: String?,
        offset: Int,
        limit: Int,
        uxReference: String?,
        pxFilter: PxFilter
    ): Result<GVPClientException, PagedList<QuadezoGenericCatalogItem>>
}
