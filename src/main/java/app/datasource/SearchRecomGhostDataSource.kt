/*
 * Fetches one page of ghost search results from the recommendation search service in four
 * variants: all items, live, VoD and last seven days. The variants differ only in which
 * SearchServiceAll method they call. Each method wraps that call in a BasePaginatedRequest through
 * searchRequest and asks it for the page at the given offset. It then turns the outcome into a
 * Result of paginated catalog items. The service, device type and channel map filter are read at
 * call time, so the class keeps no state of its own.
 */
package app.datasource

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import app.error.GVPClientException
import app.logging.GvpClientLogger
import app.catalog.types.SearchServiceAll
import app.config2.GvpConfigFacade
import app.result.Result
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import com.melvero.mca.gvpclient.model.quadezo.compact
import com.melvero.mca.gvpclient.model.common.BaseResponse
import request.BasePaginatedRequest
import request.getChannelMapFilter
import retrofit2.Response

/**
 * Búsqueda QuadeZo del dominio Recomendaciones (Ghost). Cada llamada pide su página al servicio
 * de búsqueda (SearchServiceAll, desde Koin).
 */
class SearchRecomGhostDataSource : QuadezoCatalogApi, KoinComponent {

    /**
     * One ghost search call of the recommendation search service as a paged request, so a page
     * comes back as a Result with the service's errors mapped.
     */
    private fun <T> searchRequest(call: suspend () -> Response<BaseResponse<T>>) =
        object : BasePaginatedRequest<T>() {
            // The lambda runs only when the paged request fetches its response, so the Koin lookup
            // and the network call happen inside requestPage, not when searchRequest builds the
            // object.
            override suspend fun fetchResponse() = call()
        }

    /**
     * Trending search backed by the ghost search of all items. The four search methods differ only
     * in the service call they make, so a change to the response handling has to be repeated
     * in each.
     */
    override suspend fun searchTrending(
        query: String,
        uxReference: String,
        userId: Long?,
        profileId: Long?,
        commercialOffer: String?,
        subscriptions: String?,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>> {
        // The request is made on every call instead of kept in a field, so each search sends only
        // its own settings.
        val request = searchRequest {
            // The service is resolved from Koin on each fetch. A null userId or profileId is sent
            // as an empty string, and 42 becomes "42". A missing channel map filter is sent as the
            // four-letter text "null", so the two kinds of absence reach the service differently.
            get<SearchServiceAll>().searchGhostAll(
                userId?.toString().orEmpty(), profileId?.toString().orEmpty(), getChannelMapFilter() ?: "null",
                commercialOffer = commercialOffer, subscriptions = subscriptions,
                limit = pageLimit, offset = offset,
                pxDeviceType = GvpConfigFacade.getDeviceType().value.toString(),
                pxUxr = GvpConfigFacade.buildUxReference(uxReference), term = query
            )
        }
        // The same offset given to the service call is passed again here as the page to fetch.
        val response = request.requestPage(offset)

        // The when needs no else branch because Success and Failure together cover every Result,
        // which also makes it usable as the returned expression.
        return when (response) {
            is Result.Success -> {
                val searchResponse = response.value
                // The message is given as a lambda, so the count is only formatted when the logger
                // calls it.
                GvpClientLogger.d() { "${searchResponse.content.count}" }
                // The cast checks only the outer BasePaginatedContent type at runtime. The element
                // type is erased, so an item of another type would fail only where it is later
                // read as a QuadezoGenericCatalogItem.
                val result = searchResponse.content as BasePaginatedContent<QuadezoGenericCatalogItem>
                result.list.compact()
                Result.Success(result)
            }

            is Result.Failure -> {
                val gvpException = response.error
                // A null exception message is logged as an empty string.
                GvpClientLogger.e() { gvpException.message.orEmpty() }
                // The exception is wrapped in a new Failure so the returned Result carries this
                // method's paginated-content success type.
                Result.Failure(gvpException)
            }
        }
    }

    /**
     * Same flow as searchTrending, with the live ghost search.
     */
    override suspend fun searchItems(
        query: String,
        uxReference: String,
        userId: Long?,
        profileId: Long?,
        commercialOffer: String?,
        subscriptions: String?,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>> {
        val request = searchRequest {
            // Only this service method differs from searchTrending. The arguments, including the
            // empty-string and "null" fallbacks, are built the same way.
            get<SearchServiceAll>().searchGhostLive(
                userId?.toString().orEmpty(), profileId?.toString().orEmpty(), getChannelMapFilter() ?: "null",
                commercialOffer = commercialOffer, subscriptions = subscriptions,
                limit = pageLimit, offset = offset,
                pxDeviceType = GvpConfigFacade.getDeviceType().value.toString(),
                pxUxr = GvpConfigFacade.buildUxReference(uxReference), term = query
            )
        }
        // For example, offset 20 with pageLimit 10 sends limit=10 and offset=20 to the service and
        // also requests page 20 from the paged request.
        val response = request.requestPage(offset)

        return when (response) {
            is Result.Success -> {
                val searchResponse = response.value
                GvpClientLogger.d() { "${searchResponse.content.count}" }
                val result = searchResponse.content as BasePaginatedContent<QuadezoGenericCatalogItem>
                result.list.compact()
                Result.Success(result)
            }

            is Result.Failure -> {
                val gvpException = response.error
                GvpClientLogger.e() { gvpException.message.orEmpty() }
                Result.Failure(gvpException)
            }
        }
    }

    /**
     * Same flow as searchTrending, with the VoD ghost search.
     */
    override suspend fun searchContent(
        query: String,
        uxReference: String,
        userId: Long?,
        profileId: Long?,
        commercialOffer: String?,
        subscriptions: String?,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>> {
        val request = searchRequest {
            // Only the service method changes here, so any change to the argument list has to be
            // mirrored in the other three searches.
            get<SearchServiceAll>().searchGhostVod(
                userId?.toString().orEmpty(), profileId?.toString().orEmpty(), getChannelMapFilter() ?: "null",
                commercialOffer = commercialOffer, subscriptions = subscriptions,
                limit = pageLimit, offset = offset,
                pxDeviceType = GvpConfigFacade.getDeviceType().value.toString(),
                pxUxr = GvpConfigFacade.buildUxReference(uxReference), term = query
            )
        }
        val response = request.requestPage(offset)

        return when (response) {
            is Result.Success -> {
                val searchResponse = response.value
                GvpClientLogger.d() { "${searchResponse.content.count}" }
                val result = searchResponse.content as BasePaginatedContent<QuadezoGenericCatalogItem>
                result.list.compact()
                Result.Success(result)
            }

            is Result.Failure -> {
                val gvpException = response.error
                GvpClientLogger.e() { gvpException.message.orEmpty() }
                Result.Failure(gvpException)
            }
        }
    }

    /**
     * Same flow as searchTrending, with the last-seven-days ghost search.
     */
    override suspend fun searchPage(
        query: String,
        uxReference: String,
        userId: Long?,
        profileId: Long?,
        commercialOffer: String?,
        subscriptions: String?,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>> {
        val request = searchRequest {
            // The last-seven-days service call takes the same named arguments as the other three
            // variants.
            get<SearchServiceAll>().searchGhostL7d(
                userId?.toString().orEmpty(), profileId?.toString().orEmpty(), getChannelMapFilter() ?: "null",
                commercialOffer = commercialOffer, subscriptions = subscriptions,
                limit = pageLimit, offset = offset,
                pxDeviceType = GvpConfigFacade.getDeviceType().value.toString(),
                pxUxr = GvpConfigFacade.buildUxReference(uxReference), term = query
            )
        }
        val response = request.requestPage(offset)
        return when (response) {
            is Result.Success -> {
                val searchResponse = response.value
                GvpClientLogger.d() { "${searchResponse.content.count}" }
                val result = searchResponse.content as BasePaginatedContent<QuadezoGenericCatalogItem>
                result.list.compact()
                // The content object from the response is returned itself, since the cast does not
                // make a copy.
                Result.Success(result)
            }

            is Result.Failure -> {
                val gvpException = response.error
                GvpClientLogger.e() { gvpException.message.orEmpty() }
                // The exception from requestPage is passed on unchanged, so callers see the error
                // as the paged request mapped it.
                Result.Failure(gvpException)
            }
        }
    }
}
