/*
 * Fetches one page of search results and either returns it or passes it to a callback. fetchPage
 * picks a repository search method by content type and passes the paging and filter arguments to
 * it. It logs the outcome and returns the repository's Result unchanged. fetchPageAsync wraps that
 * same call for code that uses callbacks, handing it with a listener and an optional coroutine
 * scope to launchToCallback.
 */
package search

import app.result.Result
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import app.catalog.types.PxFilter
import app.catalog5.launchToCallback
import app.config.ListCallback
import app.config.PagedList
import app.error.GVPClientException
import app.search2.SearchContentType
import catalog.search.QuadezoSearchApi
import util.log.PayTvLog
import kotlinx.coroutines.CoroutineScope

/**
 * Log tag for both the success and the failure messages of fetchPage.
 */
private const val TAG = "SearchRecomItemsPaginatedUseCase"

class SearchRecomItemsPaginatedUseCase(private val searchRepository: QuadezoSearchApi) {

    /**
     * offset and pageLimit reach every repository call unchanged, and searchFields may stay null,
     * unlike the string arguments below.
     */
    suspend fun fetchPage(
        searchContentType: SearchContentType,
        query: String?,
        searchFields: Array<String>?,
        orderBy: String?,
        enableSuggestions: Boolean,
        subscriptions: String?,
        uxReference: String?,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, PagedList<QuadezoGenericCatalogItem>> {
        // The repository takes no nulls: a missing query, order, subscription or reference is empty.
        val query = query.orEmpty()
        val orderBy = orderBy.orEmpty()
        val subscriptions = subscriptions.orEmpty()
        val uxReference = uxReference.orEmpty()
        // This when expression has no else branch, so these four branches cover every
        // SearchContentType value. Each filtered type goes to its own repository method together
        // with its matching PxFilter constant.
        val result = when (searchContentType) {
            SearchContentType.L7D -> searchRepository.searchPxFilteredAlt(
                query = query,
                searchFields = searchFields,
                orderBy = orderBy,
                enableSuggestions = enableSuggestions,
                pxFilter = PxFilter.PX_FILTER_L7D,
                subscriptions = subscriptions,
                uxReference = uxReference,
                offset = offset,
                pageLimit = pageLimit
            )
            SearchContentType.LIVE -> searchRepository.searchPxFilteredTitles(
                query = query,
                searchFields = searchFields,
                orderBy = orderBy,
                enableSuggestions = enableSuggestions,
                pxFilter = PxFilter.PX_FILTER_LIVE,
                subscriptions = subscriptions,
                uxReference = uxReference,
                offset = offset,
                pageLimit = pageLimit
            )
            SearchContentType.VOD -> searchRepository.searchPxFiltered(
                query = query,
                searchFields = searchFields,
                orderBy = orderBy,
                enableSuggestions = enableSuggestions,
                pxFilter = PxFilter.PX_FILTER_VOD,
                subscriptions = subscriptions,
                uxReference = uxReference,
                offset = offset,
                pageLimit = pageLimit
            )
            // ALL calls the one method that takes no pxFilter, so results are not narrowed by
            // content type.
            SearchContentType.ALL -> searchRepository.searchWithUxReference(
                query = query,
                searchFields = searchFields,
                orderBy = orderBy,
                enableSuggestions = enableSuggestions,
                subscriptions = subscriptions,
                uxReference = uxReference,
                offset = offset,
                pageLimit = pageLimit
            )
        }

        // Both branches only log and then return the same result, so callers see exactly what the
        // repository produced. The success log records the offset and the number of items in that
        // page.
        return when (result) {
            is Result.Success -> {
                PayTvLog.i(
                    TAG,
                    "fetchPage::Success:: offset: $offset | items size: ${result.value.list.size}"
                )
                result
            }
            is Result.Failure -> {
                PayTvLog.i(TAG, "fetchPage::Failure:: message: ${result.error.message}")
                result
            }
        }
    }

    /**
     * Here query, searchFields and uxReference are non-null, while fetchPage accepts nulls for
     * them. The scope may be null and is passed through as it is.
     */
    fun fetchPageAsync(
        searchContentType: SearchContentType,
        query: String,
        searchFields: Array<String>,
        orderBy: String?,
        enableSuggestions: Boolean,
        subscriptions: String?,
        uxReference: String,
        offset: Int,
        pageLimit: Int,
        lifeCycleScope: CoroutineScope?,
        listener: ListCallback<QuadezoGenericCatalogItem>
    ) {
        // The suspend call is wrapped in a lambda, so the fetch runs only when launchToCallback
        // invokes it, which then delivers the Result to the listener.
        launchToCallback({
            fetchPage(
                searchContentType,
                query,
                searchFields,
                orderBy,
                enableSuggestions,
                subscriptions,
                uxReference,
                offset,
                pageLimit
            )
        }, listener, lifeCycleScope)
    }
}
