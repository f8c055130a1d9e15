package app.datasource

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import app.error.GVPClientException
import app.logging.GvpClientLogger
import app.search.contentwise.CWGhostSearchVodItemsRequest
import app.search.contentwise.GhostSearchL7DItemsRequest
import app.search.contentwise.QuadezoCatalogSearchRequest
import app.search.contentwise.QuadezoGenericCatalogRequest
import app.result.Result
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import com.melvero.mca.gvpclient.model.quadezo.compact

/**
 * Búsqueda QuadeZo del dominio Recomendaciones (Ghost). Cada llamada resuelve su request
 * desde Koin (scope propio si lo hay, si no el scope raíz).
 */
class SearchRecomGhostDataSource : QuadezoCatalogApi, KoinComponent {

    /**
     * Trending search backed by QuadezoGenericCatalogRequest. The four search methods differ only in
     * the request type resolved from Koin, so a change to the response handling has to be repeated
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
        // The request is resolved on every call instead of kept in a field, and configured just
        // before use, so each search sends only its own settings.
        val request = get<QuadezoGenericCatalogRequest>()
        request.configure(
            query, uxReference, userId, profileId,
            commercialOffer, subscriptions, offset, pageLimit
        )
        // The same offset given to configure is passed again here as the page to fetch.
        val response = request.requestPage(offset)

        return when (response) {
            is Result.Success -> {
                val searchResponse = response.value
                GvpClientLogger.d() { "${searchResponse.content.count}" }
                // Only BasePaginatedContent is checked at runtime because the element type is
                // erased. A list of other items would only fail when an element is read.
                val result = searchResponse.content as BasePaginatedContent<QuadezoGenericCatalogItem>
                // The return value of compact is not used. The object returned to the caller is
                // the one whose list compact received.
                compact(result.list)
                Result.Success(result)
            }

            is Result.Failure -> {
                val gvpException = response.error
                // A null message is logged as an empty string. The exception itself is returned
                // unchanged, not wrapped.
                GvpClientLogger.e() { gvpException.message.orEmpty() }
                Result.Failure(gvpException)
            }
        }
    }

    /**
     * Same flow as searchTrending, using QuadezoCatalogSearchRequest.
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
        val request = get<QuadezoCatalogSearchRequest>()
        request.configure(
            query, uxReference, userId, profileId,
            commercialOffer, subscriptions, offset, pageLimit
        )
        val response = request.requestPage(offset)

        return when (response) {
            is Result.Success -> {
                val searchResponse = response.value
                GvpClientLogger.d() { "${searchResponse.content.count}" }
                val result = searchResponse.content as BasePaginatedContent<QuadezoGenericCatalogItem>
                compact(result.list)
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
     * Same flow as searchTrending, using CWGhostSearchVodItemsRequest.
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
        val request = get<CWGhostSearchVodItemsRequest>()
        request.configure(
            query, uxReference, userId, profileId,
            commercialOffer, subscriptions, offset, pageLimit
        )
        val response = request.requestPage(offset)

        return when (response) {
            is Result.Success -> {
                val searchResponse = response.value
                GvpClientLogger.d() { "${searchResponse.content.count}" }
                val result = searchResponse.content as BasePaginatedContent<QuadezoGenericCatalogItem>
                compact(result.list)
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
     * Same flow as searchTrending, using GhostSearchL7DItemsRequest.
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
        val request = get<GhostSearchL7DItemsRequest>()
        request.configure(
            query,
            uxReference,
            userId,
            profileId,
            commercialOffer,
            subscriptions,
            offset,
            pageLimit
        )
        val response = request.requestPage(offset)
        return when (response) {
            is Result.Success -> {
                val searchResponse = response.value
                GvpClientLogger.d() { "${searchResponse.content.count}" }
                val result = searchResponse.content as BasePaginatedContent<QuadezoGenericCatalogItem>
                compact(result.list)
                Result.Success(result)
            }

            is Result.Failure -> {
                val gvpException = response.error
                GvpClientLogger.e() { gvpException.message.orEmpty() }
                Result.Failure(gvpException)
            }
        }
    }
}
