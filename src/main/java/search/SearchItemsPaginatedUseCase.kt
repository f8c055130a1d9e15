package search

import kotlinx.coroutines.CoroutineScope
import app.catalog5.launchToCallback
import app.config.ListCallback
import app.config.PagedList
import app.error.GVPClientException
import app.search2.SearchContentType
import catalog.search.QuadezoSearchApi
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import app.result.Result
import util.log.PayTvLog

/**
 * Use case class responsible for executing paginated search queries.
 *
 * This class abstracts the logic for querying different types of content (VOD, LIVE, L7D, ALL)
 * from the data repository, handling both success and error scenarios, and logging accordingly.
 *
 * @property searchRepository The repository used to fetch search data.
 */
class SearchItemsPaginatedUseCase constructor(
    private val searchRepository: QuadezoSearchApi
) {
    /**
     * Executes a search operation based on the given [searchContentType].
     * Returns a suspending [Result] with either a [PagedList] of [QuadezoGenericCatalogItem]
     * or a [GVPClientException].
     *
     * This method is `suspend`, meaning it should be called from within a coroutine.
     *
     * @param searchContentType The type of content to search (e.g., VOD, LIVE, etc.).
     * @param query The current search query.
     * @param searchFields The fields to search in.
     * @param orderBy The ordering to apply to the results.
     * @param enableSuggestions Whether suggestions are requested.
     * @param subscriptions The subscriptions passed to the repository.
     * @param offset The starting point in the result set to fetch items from.
     * @param pageLimit The maximum number of items to retrieve per page.
     * @return A [Result] wrapping either a [PagedList] of [QuadezoGenericCatalogItem] or a [GVPClientException].
     */
    suspend fun invoke(
        searchContentType: SearchContentType,
        query: String,
        searchFields: Array<String>,
        orderBy: String,
        enableSuggestions: Boolean,
        subscriptions: String?,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, PagedList<QuadezoGenericCatalogItem>> {
        // The when is used as an expression, so it must cover every SearchContentType. A new
        // content type will not compile until it gets a branch here. All four branches pass the
        // same arguments, unvalidated: offset and pageLimit reach the repository as given, and
        // subscriptions may be null.
        val search = when (searchContentType) {
            SearchContentType.VOD -> searchRepository.getVod(
                query = query,
                searchFields = searchFields,
                orderBy = orderBy,
                enableSuggestions = enableSuggestions,
                subscriptions = subscriptions.orEmpty(),
                offset = offset,
                pageLimit = pageLimit
            )

            // The repository method names differ from the content types: LIVE maps to searchOffers
            // and L7D to searchLibrary. Keep this mapping in step when changing either side.
            SearchContentType.LIVE -> searchRepository.searchOffers(
                query = query,
                searchFields = searchFields,
                orderBy = orderBy,
                enableSuggestions = enableSuggestions,
                subscriptions = subscriptions.orEmpty(),
                offset = offset,
                pageLimit = pageLimit
            )

            SearchContentType.L7D -> searchRepository.searchLibrary(
                query = query,
                searchFields = searchFields,
                orderBy = orderBy,
                enableSuggestions = enableSuggestions,
                subscriptions = subscriptions.orEmpty(),
                offset = offset,
                pageLimit = pageLimit
            )

            // ALL maps to searchCatalog rather than combining the three calls above.
            SearchContentType.ALL -> searchRepository.searchCatalog(
                query = query,
                searchFields = searchFields,
                orderBy = orderBy,
                enableSuggestions = enableSuggestions,
                subscriptions = subscriptions.orEmpty(),
                offset = offset,
                pageLimit = pageLimit
            )
        }
        // On success only the item count of the page is logged, not the items. Neither branch
        // alters the result.
        when (search) {
            is Result.Success -> PayTvLog
                .d("${search.value.list.size}")
            // Log detailed failure information
            is Result.Failure -> when (val e = search.value) {
                else -> PayTvLog.d("${e.message}")
            }
        }
        // The same Result object from the repository is returned, so callers see repository
        // failures unchanged.
        return search
    }

    /**
     * Asynchronously executes a search operation based on the given [searchContentType].
     * Results are delivered via the provided [ListCallback].
     *
     * This method launches the search on the provided scope.
     *
     * @param searchContentType The type of content to search (e.g., VOD, LIVE, etc.).
     * @param query The current search query.
     * @param searchFields The fields to search in.
     * @param orderBy The ordering to apply to the results.
     * @param enableSuggestions Whether suggestions are requested.
     * @param subscriptions The subscriptions passed to the repository.
     * @param offset The starting point in the result set to fetch items from.
     * @param pageLimit The maximum number of items to retrieve per page.
     * @param lifeCycleScope The scope in which the async search will launch.
     * @param listener The callback listener for success or error responses.
     */
    fun invoke(
        searchContentType: SearchContentType,
        query: String,
        searchFields: Array<String>,
        orderBy: String,
        enableSuggestions: Boolean,
        subscriptions: String?,
        offset: Int,
        pageLimit: Int,
        lifeCycleScope: CoroutineScope,
        listener: ListCallback<QuadezoGenericCatalogItem>
    ) {
        // The search runs in lifeCycleScope through launchToCallback, and the outcome goes to
        // listener. The scope's lifetime governs whether the search runs to completion.
        launchToCallback({
            // This call resolves to the suspend overload because it leaves out lifeCycleScope and
            // listener. Passing them here would call this method again instead.
            invoke(
                searchContentType = searchContentType,
                query = query,
                searchFields = searchFields,
                orderBy = orderBy,
                enableSuggestions = enableSuggestions,
                subscriptions = subscriptions.orEmpty(),
                offset = offset,
                pageLimit = pageLimit
            )
        }, listener, lifeCycleScope)
    }
}
