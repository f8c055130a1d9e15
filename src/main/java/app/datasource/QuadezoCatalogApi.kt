/*
 * Declares four paged search calls over catalog items that share one parameter list. That list is
 * a query, a required UX reference, optional user, profile, offer and subscriptions, then offset
 * and pageLimit. Each call returns a page of items or a GVPClientException. Unlike
 * CatalogSearchApi2, uxReference is non-null here, and there are no filter, sort or suggestion
 * parameters.
 */
package app.datasource

import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem

interface QuadezoCatalogApi {
    /**
     * offset and pageLimit are plain Ints; the interface puts no range on them.
     */
    suspend fun searchContent(
        query: String,
        uxReference: String,
        userId: Long?,
        profileId: Long?,
        commercialOffer: String?,
        subscriptions: String?,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>>

    suspend fun searchItems(
        query: String,
        uxReference: String,
        userId: Long?,
        profileId: Long?,
        commercialOffer: String?,
        subscriptions: String?,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>>

    suspend fun searchTrending(
        query: String,
        uxReference: String,
        userId: Long?,
        profileId: Long?,
        commercialOffer: String?,
        subscriptions: String?,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>>

    /**
     * Same signature as the other three calls; only the name distinguishes it.
     */
    suspend fun searchPage(
        query: String,
        uxReference: String,
        userId: Long?,
        profileId: Long?,
        commercialOffer: String?,
        subscriptions: String?,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>>
}
