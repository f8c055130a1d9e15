/*
 * Runs autocomplete and paged catalogue searches against SearchServiceAll, which each request
 * looks up from Koin only when it fetches. Every paged search reads a cache key, puts its
 * arguments into a lambda wrapped by searchRequest, asks requestPage for the given offset, and
 * returns either the page's content or the failure's GVPClientException. Ids, device type and ux
 * reference are built the same way in every call, and a null id becomes an empty string.
 * personalOrder feeds every paged search, while segment is used only by the searches that take a
 * pxFilter. The searches differ in the endpoint they call and in whether they add a channel map, a
 * commercial type, content types, fields or a content pid.
 */
package app.datasource

import app.catalog.types.PxFilter
import app.error.GVPClientException
import app.logging.GvpClientLogger
import app.result.Result
import app.catalog.types.SearchServiceAll
import app.catalog5.ApiStrings
import app.catalog5.ContentFieldNames
import app.config2.GvpConfigFacade
import app.di.AppConfigModule
import app.result.toResult
import com.melvero.mca.gvpclient.model.Autocomplete
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoContentType
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import com.melvero.mca.gvpclient.model.quadezo.compact
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSortType
import request.BasePaginatedRequest
import request.BaseRequest
import request.VideoType
import request.getChannelMapFilter
import request.joinContentIds
import request.joinContentTypes
import retrofit2.Response
import java.util.Objects

/**
 * Each search calls the recommendation search service (SearchServiceAll, from Koin) for one page
 * and passes any failure's GVPClientException on unchanged.
 */
class CWSearchNetworkDataSourceRecomImpl : CatalogSearchApi2, KoinComponent {

    /**
     * One search call of the recommendation search service as a paged request, so a page comes
     * back as a Result with the service's errors mapped.
     */
    private fun <T> searchRequest(call: suspend () -> Response<BaseResponse<T>>) =
        object : BasePaginatedRequest<T>() {
            // Every fetchResponse call runs the lambda again. Each fetch therefore makes a fresh
            // service call with the values the lambda captured when the search built it, such as
            // cacheTime and offset.
            override suspend fun fetchResponse() = call()
        }

    /**
     * The personal sort is also sent as the personalised order.
     */
    private fun personalOrder(orderBy: String?) =
        orderBy?.takeIf { it.equals(QuadezoSortType.PERSONAL.value, ignoreCase = true) }

    /**
     * Gives the filter's value as text. A null pxFilter or PX_FILTER_NONE gives null, so in those
     * two cases the service call receives null as pxFilter, and any other filter sends the string
     * form of its value.
     */
    private fun segment(pxFilter: PxFilter?) =
        pxFilter?.takeIf { it != PxFilter.PX_FILTER_NONE }?.value?.toString()

    /**
     * Unlike the searches, autocomplete uses a plain BaseRequest, not a paged one, and returns the
     * whole BaseResponse rather than only its content.
     */
    override suspend fun autocomplete(
        query: String,
        uxReference: String?,
        userId: Long?,
        profileId: Long?
    ): Result<GVPClientException, BaseResponse<Autocomplete>> {
        val request = object : BaseRequest<Autocomplete>() {
            // The service is looked up from Koin when fetchResponse runs. The device type and ux
            // reference are read from GvpConfigFacade at that moment too, not when autocomplete is
            // entered.
            override suspend fun fetchResponse() = get<SearchServiceAll>().autocomplete(
                userId?.toString().orEmpty(), profileId?.toString().orEmpty(),
                GvpConfigFacade.getDeviceType().value.toString(), GvpConfigFacade.buildUxReference(uxReference), query
            )
        }

        // getData gives the outcome of the request, and toResult turns it into a Result, so a
        // service error reaches this when as a Failure carrying its GVPClientException.
        return when (val result = request.getData().toResult()) {
            is Result.Success -> {
                val response = result.value
                // Logging hook: evaluates its argument but produces no output.
                GvpClientLogger
                Objects.toString(response.content)
                // The response object is passed back unaltered inside a new Success.
                Result.Success(response)
            }
            is Result.Failure -> {
                val error = result.value
                GvpClientLogger
                // A new Failure is built around the same exception so that the result carries this
                // method's declared types.
                Result.Failure(error)
            }
        }
    }

    /**
     * Calls searchVod with the same personal order and segment as searchCatalog, but without a
     * commercial type. In its place it adds content types, fields and pxContentId, and a null pid
     * is passed on as null.
     */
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
        // The cache key is read once, when the search starts, and captured by the lambda, so every
        // fetch of this request sends the key read here.
        val cacheTime = CacheTimeKey.currentCacheKey()
        // Types, fields and pid are sent as given; without types or fields the VoD defaults go.
        val request = searchRequest {
            // Content types are joined by their value with commas, so types whose values are a and
            // b give "a,b". An empty but non-null array sends an empty string instead of the VoD
            // defaults. An empty fields array still goes to joinWithComma rather than to the
            // defaults.
            get<SearchServiceAll>().searchVod(
                userId?.toString().orEmpty(), profileId?.toString().orEmpty(),
                commercialOffer = commercialOffer, devicesTypes = GvpConfigFacade.deviceHeader,
                subscriptions = subscriptions, cacheTime = cacheTime, enableSuggestion = enableSuggestions,
                contentTypes = quadezoContentTypes?.joinToString(",") { it.value } ?: VideoType.VOD.joinContentTypes(),
                fields = fields?.let { ApiStrings.joinWithComma(it) } ?: VideoType.VOD.joinContentIds(),
                limit = pageLimit, offset = offset, orderBy = orderBy, pxContentId = pid,
                pxDeviceType = GvpConfigFacade.getDeviceType().value.toString(),
                pxUxr = GvpConfigFacade.buildUxReference(uxReference),
                pxFilter = segment(pxFilter), pxOrder = personalOrder(orderBy),
                searchFields = ApiStrings.joinWithComma(searchFields), term = query
            )
        }

        // The same offset is given to the service call and to requestPage, so both must be changed
        // together.
        return when (val result = request.requestPage(offset)) {
            is Result.Success -> {
                val response = result.value
                // Logging hook: evaluates its argument but produces no output.
                GvpClientLogger
                response.content.count
                // Only the paged content is returned, and the rest of the BaseResponse is dropped.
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
     * Calls searchVod with a commercial type and passes no content types, fields or pid, so those
     * parameters take their declared defaults.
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
        // The provider is fetched here but invoked inside the lambda. The flag is therefore read
        // each time the service call runs, and it chooses the commercialisation types for that
        // call.
        val isTcsFastAVoDEnabled = get<() -> Boolean>(AppConfigModule.tcsFastVodEnabledProvider)
        val request = searchRequest {
            // The types chosen by the flag are joined with "|", so two types x and y go out as
            // "x|y".
            get<SearchServiceAll>().searchVod(
                userId?.toString().orEmpty(), profileId?.toString().orEmpty(),
                commercialType = ContentFieldNames.getCommercializationTypes(isTcsFastAVoDEnabled()).joinToString("|"),
                commercialOffer = commercialOffer, devicesTypes = GvpConfigFacade.deviceHeader,
                subscriptions = subscriptions, cacheTime = cacheTime, enableSuggestion = enableSuggestions,
                limit = pageLimit, offset = offset, orderBy = orderBy,
                pxDeviceType = GvpConfigFacade.getDeviceType().value.toString(),
                pxUxr = GvpConfigFacade.buildUxReference(uxReference),
                pxFilter = segment(pxFilter), pxOrder = personalOrder(orderBy),
                searchFields = ApiStrings.joinWithComma(searchFields), term = query
            )
        }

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
     * This search takes no pxFilter, so its call sends no filter, only the personal order.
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
        // When getChannelMapFilter gives null, the four-letter text "null" is sent as the channel
        // map rather than an absent value.
        val channelMaps = getChannelMapFilter() ?: "null"
        val request = searchRequest {
            // Uses the searchAll endpoint with the channel map and no commercial type. searchByPid
            // makes the same call and adds only pxContentId.
            get<SearchServiceAll>().searchAll(
                userId?.toString().orEmpty(), profileId?.toString().orEmpty(), channelMaps,
                commercialOffer = commercialOffer, devicesTypes = GvpConfigFacade.deviceHeader,
                subscriptions = subscriptions, cacheTime = cacheTime, enableSuggestion = enableSuggestions,
                limit = pageLimit, offset = offset, orderBy = orderBy,
                pxDeviceType = GvpConfigFacade.getDeviceType().value.toString(),
                pxUxr = GvpConfigFacade.buildUxReference(uxReference),
                pxOrder = personalOrder(orderBy),
                searchFields = ApiStrings.joinWithComma(searchFields), term = query
            )
        }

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
     * Shares its arguments with searchAll; only the service call differs (catch-up here, live
     * there).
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
        val request = searchRequest {
            // Unlike searchAll, this calls searchL7D with a commercial type built from the network
            // catch-up fields joined by "|", and it sends no channel map.
            get<SearchServiceAll>().searchL7D(
                userId?.toString().orEmpty(), profileId?.toString().orEmpty(),
                commercialType = ContentFieldNames.getNetworkCatchupFields().joinToString("|"),
                commercialOffer = commercialOffer, devicesTypes = GvpConfigFacade.deviceHeader,
                subscriptions = subscriptions, cacheTime = cacheTime, enableSuggestion = enableSuggestions,
                limit = pageLimit, offset = offset, orderBy = orderBy,
                pxDeviceType = GvpConfigFacade.getDeviceType().value.toString(),
                pxUxr = GvpConfigFacade.buildUxReference(uxReference),
                pxFilter = segment(pxFilter), pxOrder = personalOrder(orderBy),
                searchFields = ApiStrings.joinWithComma(searchFields), term = query
            )
        }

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
     * Calls searchLive with the channel map and the segment from pxFilter. searchSuggestions sends
     * the same kind of channel map to searchAll but no segment.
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
        // A missing channel map filter is sent as the text "null", as it is in searchSuggestions
        // and searchByPid.
        val channelMaps = getChannelMapFilter() ?: "null"
        val request = searchRequest {
            get<SearchServiceAll>().searchLive(
                userId?.toString().orEmpty(), profileId?.toString().orEmpty(), channelMaps,
                commercialOffer = commercialOffer, devicesTypes = GvpConfigFacade.deviceHeader,
                subscriptions = subscriptions, cacheTime = cacheTime, enableSuggestion = enableSuggestions,
                limit = pageLimit, offset = offset, orderBy = orderBy,
                pxDeviceType = GvpConfigFacade.getDeviceType().value.toString(),
                pxUxr = GvpConfigFacade.buildUxReference(uxReference),
                pxFilter = segment(pxFilter), pxOrder = personalOrder(orderBy),
                searchFields = ApiStrings.joinWithComma(searchFields), term = query
            )
        }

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
     * Here pid sits between orderBy and enableSuggestions, not at the end as in searchWithTypes; it
     * is sent as the content the results relate to.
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
        val channelMaps = getChannelMapFilter() ?: "null"
        val request = searchRequest {
            // The same searchAll call as searchSuggestions, plus pxContentId taken from pid; a
            // null pid passes null and the call is otherwise identical.
            get<SearchServiceAll>().searchAll(
                userId?.toString().orEmpty(), profileId?.toString().orEmpty(), channelMaps,
                commercialOffer = commercialOffer, devicesTypes = GvpConfigFacade.deviceHeader,
                subscriptions = subscriptions, cacheTime = cacheTime, enableSuggestion = enableSuggestions,
                limit = pageLimit, offset = offset, orderBy = orderBy, pxContentId = pid,
                pxDeviceType = GvpConfigFacade.getDeviceType().value.toString(),
                pxUxr = GvpConfigFacade.buildUxReference(uxReference),
                pxOrder = personalOrder(orderBy),
                searchFields = ApiStrings.joinWithComma(searchFields), term = query
            )
        }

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
