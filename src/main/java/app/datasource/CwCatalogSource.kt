/*
 * Declares four suspending queries for CW catalog items, each returning either a
 * GVPClientException or one page of QuadezoGenericCatalogItem. All take a RecommType first, then
 * channel, offer, subscription, ordering and offset/limit arguments, then a user, a profile and a
 * UX reference. They differ only in whether isLiveSeriesEnabled and pxFilter are present.
 */
package app.datasource

import arrow.core.Either
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import app.catalog.types.PxFilter
import app.catalog.types.RecommType
import app.error.GVPClientException

/**
 * Data source for CW catalog content.
 */
interface CwCatalogSource {
    /**
     * The base form has isLiveSeriesEnabled and is the only query here without a pxFilter. userId
     * and profileId may be null.
     */
    suspend fun getCwCatalogItems(
        cwResourceType: RecommType,
        channelId: Long, commercialOffer: String,
        subscriptions: String, orderBy: String,
        isLiveSeriesEnabled: Boolean,
        offset: Int, limit: Int,
        userId: Long?, profileId: Long?, uxReference: String
    ): Either<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>>

    /** Variant that also takes a [pxFilter]. */
    suspend fun getCwCatalogItemsFiltered(
        cwResourceType: RecommType,
        channelId: Long, commercialOffer: String,
        subscriptions: String, orderBy: String,
        isLiveSeriesEnabled: Boolean,
        offset: Int, limit: Int,
        userId: Long?, profileId: Long?, uxReference: String,
        pxFilter: PxFilter
    ): Either<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>>

    /**
     * Omits isLiveSeriesEnabled, so callers cannot pass that flag through this query.
     */
    suspend fun getCwCatalogItemsForUser(
        cwResourceType: RecommType,
        channelId: Long, commercialOffer: String,
        subscriptions: String, orderBy: String,
        offset: Int, limit: Int,
        userId: Long?, profileId: Long?, uxReference: String,
        pxFilter: PxFilter
    ): Either<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>>

    suspend fun getCwCatalogItemsAll(
        cwResourceType: RecommType,
        channelId: Long, commercialOffer: String,
        subscriptions: String, orderBy: String,
        isLiveSeriesEnabled: Boolean,
        offset: Int, limit: Int,
        userId: Long?, profileId: Long?, uxReference: String,
        pxFilter: PxFilter
    ): Either<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>>
}
