/*
 * Declares suspending Quadezo queries, each returning either a GVPClientException or one page of
 * content. Two queries return QuadezoChannel pages. Four return QuadezoGenericCatalogItem pages,
 * selected by channel, commercial offer, subscriptions, ordering and an offset/limit window.
 */
package app.datasource

import arrow.core.Either
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import app.error.GVPClientException

/**
 * QuadeZo data source for catalog content (channels and items).
 */
interface QuadezoCatalogSource {
    suspend fun getChannels(
        commercialOffer: String,
        pageLimit: Int
    ): Either<GVPClientException, BasePaginatedContent<QuadezoChannel>>

    /**
     * Unlike getChannels, this takes no commercialOffer, only the page limit.
     */
    suspend fun getChannelPage(pageLimit: Int): Either<GVPClientException, BasePaginatedContent<QuadezoChannel>>

    /**
     * isLiveSeriesEnabled is a plain flag passed to the source. getCatalogItemsBatch is the only
     * item query without it.
     */
    suspend fun getCatalogItems(
        channelId: Long, commercialOffer: String,
        subscriptions: String, orderBy: String,
        isLiveSeriesEnabled: Boolean,
        offset: Int, limit: Int
    ): Either<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>>

    suspend fun getCatalogItemsPage(
        channelId: Long, commercialOffer: String,
        subscriptions: String, orderBy: String,
        isLiveSeriesEnabled: Boolean,
        offset: Int, limit: Int
    ): Either<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>>

    suspend fun getCatalogItemsBatch(
        channelId: Long, commercialOffer: String,
        subscriptions: String, orderBy: String,
        offset: Int, limit: Int
    ): Either<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>>

    suspend fun getCatalogItemsList(
        channelId: Long,
        commercialOffer: String,
        subscriptions: String,
        orderBy: String,
        isLiveSeriesEnabled: Boolean,
        offset: Int,
        limit: Int
    ): Either<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>>
}
