/*
 * Declares catalog search calls that each take a query plus optional user, profile and
 * commercial-offer context and return a page of catalog items or a GVPClientException. The paged
 * variants share offset and pageLimit paging. They differ in the extra inputs they carry, such as
 * a PxFilter, content types, requested fields or a pid.
 */
package app.datasource

import app.catalog.types.PxFilter
import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.Autocomplete
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoContentType
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem

interface CatalogSearchApi2 {
    /**
     * Autocomplete takes only the query, a UX reference and optional user and profile IDs. Its
     * answer is wrapped in a BaseResponse rather than a paginated page.
     */
    suspend fun autocomplete(
        query: String,
        uxReference: String?,
        userId: Long?,
        profileId: Long?
    ): Result<GVPClientException, BaseResponse<Autocomplete>>

    /**
     * The widest variant: besides the common inputs it carries content types, fields to return and
     * a pid, all nullable.
     */
    suspend fun searchWithTypes(
        query: String,
        searchFields: Array<String>?,
        orderBy: String?,
        enableSuggestions: Boolean,
        pxFilter: PxFilter?,
        uxReference: String?,
        userId: Long?,
        profileId: Long?,
        commercialOffer: String?,
        subscriptions: String?,
        offset: Int,
        pageLimit: Int,
        quadezoContentTypes: Array<QuadezoContentType>?,
        fields: Array<String>?,
        pid: String?
    ): Result<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>>

    /**
     * Carries a PxFilter, but no content types, fields or pid.
     */
    suspend fun searchCatalog(
        query: String,
        searchFields: Array<String>?,
        orderBy: String?,
        enableSuggestions: Boolean,
        pxFilter: PxFilter?,
        uxReference: String?,
        userId: Long?,
        profileId: Long?,
        commercialOffer: String?,
        subscriptions: String?,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>>

    /**
     * Same inputs as searchCatalog minus the PxFilter.
     */
    suspend fun searchSuggestions(
        query: String,
        searchFields: Array<String>?,
        orderBy: String?,
        enableSuggestions: Boolean,
        uxReference: String?,
        userId: Long?,
        profileId: Long?,
        commercialOffer: String?,
        subscriptions: String?,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>>

    /**
     * Parameter list identical to searchCatalog and searchAll, so only the method name tells them
     * apart.
     */
    suspend fun searchFiltered(
        query: String,
        searchFields: Array<String>?,
        orderBy: String?,
        enableSuggestions: Boolean,
        pxFilter: PxFilter?,
        uxReference: String?,
        userId: Long?,
        profileId: Long?,
        commercialOffer: String?,
        subscriptions: String?,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>>

    /**
     * Parameter list identical to searchCatalog and searchFiltered.
     */
    suspend fun searchAll(
        query: String,
        searchFields: Array<String>?,
        orderBy: String?,
        enableSuggestions: Boolean,
        pxFilter: PxFilter?,
        uxReference: String?,
        userId: Long?,
        profileId: Long?,
        commercialOffer: String?,
        subscriptions: String?,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>>

    /**
     * Takes pid between orderBy and enableSuggestions, unlike searchWithTypes, where it comes
     * last, and has no PxFilter. GenericRelatedItemsNetworkDataSourceImpl sends an item's pid here
     * and then filters that pid out of the results locally.
     */
    suspend fun searchByPid(
        query: String,
        searchFields: Array<String>?,
        orderBy: String?,
        pid: String?,
        enableSuggestions: Boolean,
        uxReference: String?,
        userId: Long?,
        profileId: Long?,
        commercialOffer: String?,
        subscriptions: String?,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>>
}
