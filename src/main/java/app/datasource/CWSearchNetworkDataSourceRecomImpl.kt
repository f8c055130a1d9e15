package app.datasource

import app.catalog.types.PxFilter
import app.error.GVPClientException
import app.logging.GvpClientLogger
import app.result.Result
import app.search.contentwise.CWAutocompleteRequest
import app.search.contentwise.CWPidSearchRequest
import app.search.contentwise.CWSearchAllItemsRequest
import app.search.contentwise.CWSearchFilteredRequest
import app.search.contentwise.CWSearchLiveItemsRequest
import app.search.contentwise.CatalogSearchRequest
import app.search.contentwise.VodSearchRequest
import com.melvero.mca.gvpclient.model.Autocomplete
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoContentType
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import com.melvero.mca.gvpclient.model.quadezo.compact
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.util.Objects

/**
 * Each search resolves its request object from Koin, configures it, fetches one page and passes
 * any failure's GVPClientException on unchanged.
 */
class CWSearchNetworkDataSourceRecomImpl : CatalogSearchApi2, KoinComponent {

    override suspend fun autocomplete(
        query: String,
        uxReference: String?,
        userId: Long?,
        profileId: Long?
    ): Result<GVPClientException, BaseResponse<Autocomplete>> {
        // Autocomplete takes no cache key, offset or page limit, unlike the paginated searches
        // below.
        val request = get<CWAutocompleteRequest>()
        request.setRequestParams(query, uxReference, userId, profileId)

        return when (val result = request.fetchResponse()) {
            is Result.Success -> {
                val response = result.value
                // Logging hook: evaluates its argument but produces no output.
                GvpClientLogger
                Objects.toString(response.content)
                // Success returns the whole BaseResponse here, whereas the paginated searches
                // return only its content.
                Result.Success(response)
            }
            is Result.Failure -> {
                val error = result.value
                GvpClientLogger
                Result.Failure(error)
            }
        }
    }

    override suspend fun searchWithTypes(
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
    ): Result<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>> {
        // The cache key is read once per call and handed to the request alongside the search
        // parameters.
        val cacheTime = CacheTimeKey.currentCacheKey()
        val request = get<VodSearchRequest>()
        // Arguments are positional and neighbours share types (userId and profileId are Long?,
        // offset and pageLimit are Int, most others are String?), so a swap still compiles; keep
        // the order matching searchWithContentTypes.
        request.searchWithContentTypes(
            query, searchFields, orderBy, enableSuggestions, pxFilter, uxReference,
            userId, profileId, commercialOffer, subscriptions, offset, pageLimit, cacheTime,
            quadezoContentTypes, fields, pid
        )

        // The same offset is given to the request configuration and to requestPage, so both must
        // be changed together.
        return when (val result = request.requestPage(offset)) {
            is Result.Success -> {
                val response = result.value
                // Logging hook: evaluates its argument but produces no output.
                GvpClientLogger
                response.content.count
                // Only the paginated content is returned; the outer response wrapper is dropped.
                val content = response.content
                content.list.compact()
                Result.Success(content)
            }
            is Result.Failure -> {
                // The error is passed on as is, with no retry or mapping to another type.
                val error = result.value
                GvpClientLogger
                Result.Failure(error)
            }
        }
    }

    /**
     * Same flow as getVodFromRecom, but without content types, fields or pid.
     */
    override suspend fun searchCatalog(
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
    ): Result<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>> {
        val cacheTime = CacheTimeKey.currentCacheKey()
        val request = get<CatalogSearchRequest>()
        request.search(
            query, searchFields, orderBy, enableSuggestions, pxFilter, uxReference,
            userId, profileId, commercialOffer, subscriptions, offset, pageLimit, cacheTime
        )

        return when (val result = request.requestPage(offset)) {
            is Result.Success -> {
                val response = result.value
                // Logging hook: evaluates its argument but produces no output.
                GvpClientLogger
                response.content.count
                val content = response.content
                content.list.compact()
                Result.Success(content)
            }
            is Result.Failure -> {
                val error = result.value
                GvpClientLogger
                Result.Failure(error)
            }
        }
    }

    /**
     * This search takes no pxFilter, so configure's argument list has no filter between
     * enableSuggestions and uxReference.
     */
    override suspend fun searchSuggestions(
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
    ): Result<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>> {
        val cacheTime = CacheTimeKey.currentCacheKey()
        val request = get<CWSearchAllItemsRequest>()
        request.configure(
            query, searchFields, orderBy, enableSuggestions, uxReference, userId,
            profileId, commercialOffer, subscriptions, offset, pageLimit, cacheTime
        )

        return when (val result = request.requestPage(offset)) {
            is Result.Success -> {
                val response = result.value
                // Logging hook: evaluates its argument but produces no output.
                GvpClientLogger
                response.content.count
                val content = response.content
                content.list.compact()
                Result.Success(content)
            }
            is Result.Failure -> {
                val error = result.value
                GvpClientLogger
                Result.Failure(error)
            }
        }
    }

    /**
     * Shares configureWithFilter's argument list with searchLiveRecom; only the resolved request
     * type differs.
     */
    override suspend fun searchFiltered(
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
    ): Result<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>> {
        val cacheTime = CacheTimeKey.currentCacheKey()
        val request = get<CWSearchFilteredRequest>()
        request.configureWithFilter(
            query, searchFields, orderBy, enableSuggestions, pxFilter, uxReference,
            userId, profileId, commercialOffer, subscriptions, offset, pageLimit, cacheTime
        )

        return when (val result = request.requestPage(offset)) {
            is Result.Success -> {
                val response = result.value
                // Logging hook: evaluates its argument but produces no output.
                GvpClientLogger
                response.content.count
                val content = response.content
                content.list.compact()
                Result.Success(content)
            }
            is Result.Failure -> {
                val error = result.value
                GvpClientLogger
                Result.Failure(error)
            }
        }
    }

    /**
     * Identical to searchL7DRecom apart from resolving CWSearchLiveItemsRequest.
     */
    override suspend fun searchAll(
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
    ): Result<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>> {
        val cacheTime = CacheTimeKey.currentCacheKey()
        val request = get<CWSearchLiveItemsRequest>()
        request.configureWithFilter(
            query, searchFields, orderBy, enableSuggestions, pxFilter, uxReference,
            userId, profileId, commercialOffer, subscriptions, offset, pageLimit, cacheTime
        )

        return when (val result = request.requestPage(offset)) {
            is Result.Success -> {
                val response = result.value
                // Logging hook: evaluates its argument but produces no output.
                GvpClientLogger
                response.content.count
                val content = response.content
                content.list.compact()
                Result.Success(content)
            }
            is Result.Failure -> {
                val error = result.value
                GvpClientLogger
                Result.Failure(error)
            }
        }
    }

    /**
     * Here pid sits between orderBy and enableSuggestions, matching configureWithPid, not at the
     * end as in getVodFromRecom; keep both argument lists aligned.
     */
    override suspend fun searchByPid(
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
    ): Result<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>> {
        val cacheTime = CacheTimeKey.currentCacheKey()
        val request = get<CWPidSearchRequest>()
        request.configureWithPid(
            query, searchFields, orderBy, pid, enableSuggestions, uxReference,
            userId, profileId, commercialOffer, subscriptions, offset, pageLimit, cacheTime
        )

        return when (val result = request.requestPage(offset)) {
            is Result.Success -> {
                val response = result.value
                // Logging hook: evaluates its argument but produces no output.
                GvpClientLogger
                response.content.count
                val content = response.content
                content.list.compact()
                Result.Success(content)
            }
            is Result.Failure -> {
                val error = result.value
                GvpClientLogger
                Result.Failure(error)
            }
        }
    }
}
