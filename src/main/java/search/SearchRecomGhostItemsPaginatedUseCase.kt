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
class SearchRecomGhostItemsPaginatedUseCase constructor(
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
     * @param uxReference The UX reference passed to the repository.
     * @param subscriptions The subscriptions passed to the repository.
     * @param offset The starting point in the result set to fetch items from.
     * @param pageLimit The maximum number of items to retrieve per page.
     * @return A [Result] wrapping either a [PagedList] of [QuadezoGenericCatalogItem] or a [GVPClientException].
     */
    suspend fun invoke(
        searchContentType: SearchContentType,
        query: String,
        uxReference: String,
        subscriptions: String?,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, PagedList<QuadezoGenericCatalogItem>> {
        // The when is an expression, so every SearchContentType needs a branch. These calls take
        // uxReference in place of search fields, ordering and suggestions. offset, pageLimit and a
        // possibly null subscriptions are passed through unchecked.
        val search = when (searchContentType) {
            SearchContentType.VOD -> searchRepository.searchProgrammes(
                query = query,
                uxReference = uxReference,
                subscriptions = subscriptions.orEmpty(),
                offset = offset,
                pageLimit = pageLimit
            )

            // The endpoints here differ from the paginated search use case: VOD maps to
            // searchProgrammes, LIVE to searchTitles and L7D to searchAssets.
            SearchContentType.LIVE -> searchRepository.searchTitles(
                query = query,
                uxReference = uxReference,
                subscriptions = subscriptions.orEmpty(),
                offset = offset,
                pageLimit = pageLimit
            )

            SearchContentType.L7D -> searchRepository.searchAssets(
                query = query,
                uxReference = uxReference,
                subscriptions = subscriptions.orEmpty(),
                offset = offset,
                pageLimit = pageLimit
            )

            // ALL maps to searchContent, a single call rather than a merge of the three above.
            SearchContentType.ALL -> searchRepository.searchContent(
                query = query,
                uxReference = uxReference,
                subscriptions = subscriptions.orEmpty(),
                offset = offset,
                pageLimit = pageLimit
            )
        }
        // On success only the page's item count is logged. Both branches leave the result
        // unchanged.
        when (search) {
            is Result.Success -> PayTvLog
                .d("${search.value.list.size}")
            // Log detailed failure information
            is Result.Failure -> when (val e = search.value) {
                else -> PayTvLog.d("${e.message}")
            }
        }
        // The repository's Result is returned as is, including failures.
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
     * @param uxReference The UX reference passed to the repository.
     * @param subscriptions The subscriptions passed to the repository.
     * @param offset The starting point in the result set to fetch items from.
     * @param pageLimit The maximum number of items to retrieve per page.
     * @param lifeCycleScope The scope in which the async search will launch.
     * @param listener The callback listener for success or error responses.
     */
    fun invoke(
        searchContentType: SearchContentType,
        query: String,
        uxReference: String,
        subscriptions: String?,
        offset: Int,
        pageLimit: Int,
        lifeCycleScope: CoroutineScope,
        listener: ListCallback<QuadezoGenericCatalogItem>
    ) {
        // The outcome reaches listener through launchToCallback on lifeCycleScope, and this method
        // returns before the search finishes.
        launchToCallback({
            // This resolves to the suspend overload because lifeCycleScope and listener are left
            // out. Adding them would call this method again instead.
            invoke(
                searchContentType = searchContentType,
                query = query,
                uxReference = uxReference,
                subscriptions = subscriptions.orEmpty(),
                offset = offset,
                pageLimit = pageLimit
            )
        }, listener, lifeCycleScope)
    }
}
