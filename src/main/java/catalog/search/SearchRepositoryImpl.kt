/*
 * Adapts a catalog search data source to QuadezoSearchApi. Each public method switches to
 * ioDispatcher and adds the current user's data to the caller's query: the commercial offer, the
 * user and profile ids, or both. It then calls one endpoint of searchNetworkDataSource and turns a
 * paginated response into a PagedList through toPage. Null array arguments are replaced with empty
 * arrays before the call. The user and profile are looked up again on every call, so nothing is
 * cached between searches, and getVod is the only method that first asks authenticationRepository
 * for a session.
 */
package catalog.search

import app.catalog.types.PxFilter
import app.config.PagedList
import app.datasource.CatalogSearchApi
import app.error.GVPClientException
import app.profiles2.ProfileRepository
import app.result.Result
import app.result.getOrNull
import app.user.UserManager
import arrow.core.Either
import authentication.repository.AuthenticationRepository
import com.melvero.mca.gvpclient.model.Autocomplete
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.quadezo.QuadezoContentType
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Serves catalog search and recommendation queries, adding the current user's id, commercial offer
 * and profile id to the caller's filters. Every call runs on ioDispatcher. A failed request stays
 * a Failure, and only success values are converted to a page.
 *
 * The content searches (all, live, L7D, VoD) go to the catalogue's search; the recommendation
 * (PxFilter, uxReference) and ghost searches go to the recommendation sources.
 */
class SearchRepositoryImpl(
    private val ioDispatcher: CoroutineDispatcher,
    private val searchNetworkDataSource: CatalogSearchApi,
    private val userRepository: UserManager,
    private val profileRepository: ProfileRepository,
    private val authenticationRepository: AuthenticationRepository,
) : QuadezoSearchApi {

    /**
     * The id is null when getOrNull gives no profile or the profile has no id, and that null goes
     * to the data source unchanged, so a profile lookup never aborts a search by itself.
     */
    private suspend fun fetchProfileId(): Long? = profileRepository.getProfile().getOrNull()?.id

    /**
     * A missing user never stops a search. user?.id and user?.commercialOffer simply become an
     * empty id and an empty offer in the request.
     */
    private suspend fun fetchUser(): User? = userRepository.getUser()

    /**
     * Used by every paged search so the conversion from BasePaginatedContent to PagedList lives in
     * one place; it applies toPaginatedResult through the result's map and leaves the result's
     * error type untouched.
     */
    private fun Result<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>>.toPage() =
        map { it.toPaginatedResult() }

    /**
     * The session result is an Arrow Either whose Left value is placed straight into
     * Result.Failure, so the session error must already be a GVPClientException; the Right value
     * itself is never read, only its presence matters.
     */
    override suspend fun getVod(
        query: String,
        searchFields: Array<String>?,
        orderBy: String,
        enableSuggestions: Boolean,
        subscriptions: String,
        offset: Int,
        pageLimit: Int,
        quadezoContentTypes: Array<QuadezoContentType>?,
        fields: Array<String>?,
        commercializationTypes: Array<String>?
    ): Result<GVPClientException, PagedList<QuadezoGenericCatalogItem>> = withContext(ioDispatcher) {
        // Searches only with a valid session; a failed session lookup is returned as is. The user
        // is looked up only after the session succeeds.
        when (val session = authenticationRepository.fetchSession()) {
            is Either.Left -> Result.Failure(session.a)
            is Either.Right -> searchNetworkDataSource.searchCatalogFiltered(
                query,
                (searchFields ?: emptyArray()),
                orderBy,
                enableSuggestions,
                fetchUser()?.commercialOffer.orEmpty(),
                subscriptions,
                offset,
                pageLimit,
                quadezoContentTypes ?: emptyArray(),
                fields ?: emptyArray(),
                commercializationTypes ?: emptyArray()
            ).toPage()
        }
    }

    /**
     * Sends the commercial offer but neither user id nor profile id. The arguments are positional
     * and commercialOffer and subscriptions are both strings, so swapping them would still
     * compile; keep this order in step with searchCatalog's signature.
     */
    override suspend fun searchCatalog(
        query: String,
        searchFields: Array<String>?,
        orderBy: String,
        enableSuggestions: Boolean,
        subscriptions: String,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, PagedList<QuadezoGenericCatalogItem>> = withContext(ioDispatcher) {
        searchNetworkDataSource.searchCatalog(
            query, (searchFields ?: emptyArray()), orderBy, enableSuggestions,
            fetchUser()?.commercialOffer.orEmpty(), subscriptions, offset, pageLimit
        ).toPage()
    }

    /**
     * Same arguments and order as searchCatalog, but the request goes to the data source's
     * searchCatalogNamed endpoint.
     */
    override suspend fun searchOffers(
        query: String,
        searchFields: Array<String>?,
        orderBy: String,
        enableSuggestions: Boolean,
        subscriptions: String,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, PagedList<QuadezoGenericCatalogItem>> = withContext(ioDispatcher) {
        searchNetworkDataSource.searchCatalogNamed(
            query, (searchFields ?: emptyArray()), orderBy, enableSuggestions,
            fetchUser()?.commercialOffer.orEmpty(), subscriptions, offset, pageLimit
        ).toPage()
    }

    /**
     * Same arguments and order as searchCatalog, routed to searchCatalogDefault instead.
     */
    override suspend fun searchLibrary(
        query: String,
        searchFields: Array<String>?,
        orderBy: String,
        enableSuggestions: Boolean,
        subscriptions: String,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, PagedList<QuadezoGenericCatalogItem>> = withContext(ioDispatcher) {
        searchNetworkDataSource.searchCatalogDefault(
            query, (searchFields ?: emptyArray()), orderBy, enableSuggestions,
            fetchUser()?.commercialOffer.orEmpty(), subscriptions, offset, pageLimit
        ).toPage()
    }

    override suspend fun autocomplete(
        query: String,
        uxReference: String
    ): Result<GVPClientException, Autocomplete> = withContext(ioDispatcher) {
        // Unlike getVod, autocomplete makes no session check. A missing user or profile just sends
        // empty ids. Only the content of the response is returned, and the rest of it is dropped.
        searchNetworkDataSource.autocomplete(query, uxReference, fetchUser()?.id, fetchProfileId())
            .map { it.content }
    }


    /**
     * The user is read once into a local so the id and the commercial offer come from the same
     * lookup. Kotlin evaluates arguments left to right, so fetchProfileId runs after fetchUser has
     * returned. With no user, the request carries a null id and an empty offer string, and the
     * search still runs.
     */
    override suspend fun searchPxFiltered(
        query: String,
        searchFields: Array<String>?,
        orderBy: String,
        enableSuggestions: Boolean,
        pxFilter: PxFilter,
        uxReference: String,
        subscriptions: String,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, PagedList<QuadezoGenericCatalogItem>> = withContext(ioDispatcher) {
        val user = fetchUser()
        searchNetworkDataSource.searchCatalog(
            query, (searchFields ?: emptyArray()), orderBy, enableSuggestions, pxFilter, uxReference,
            user?.id, fetchProfileId(), user?.commercialOffer.orEmpty(), subscriptions, offset, pageLimit
        ).toPage()
    }

    /**
     * Identical inputs to searchPxFiltered, including the PxFilter and uxReference, but the call
     * goes to the data source's searchFiltered endpoint.
     */
    override suspend fun searchPxFilteredAlt(
        query: String,
        searchFields: Array<String>?,
        orderBy: String,
        enableSuggestions: Boolean,
        pxFilter: PxFilter,
        uxReference: String,
        subscriptions: String,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, PagedList<QuadezoGenericCatalogItem>> = withContext(ioDispatcher) {
        val user = fetchUser()
        searchNetworkDataSource.searchFiltered(
            query, (searchFields ?: emptyArray()), orderBy, enableSuggestions, pxFilter, uxReference,
            user?.id, fetchProfileId(), user?.commercialOffer.orEmpty(), subscriptions, offset, pageLimit
        ).toPage()
    }

    /**
     * Identical inputs to searchPxFiltered, sent to the data source's searchAll endpoint.
     */
    override suspend fun searchPxFilteredTitles(
        query: String,
        searchFields: Array<String>?,
        orderBy: String,
        enableSuggestions: Boolean,
        pxFilter: PxFilter,
        uxReference: String,
        subscriptions: String,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, PagedList<QuadezoGenericCatalogItem>> = withContext(ioDispatcher) {
        val user = fetchUser()
        searchNetworkDataSource.searchAll(
            query, (searchFields ?: emptyArray()), orderBy, enableSuggestions, pxFilter, uxReference,
            user?.id, fetchProfileId(), user?.commercialOffer.orEmpty(), subscriptions, offset, pageLimit
        ).toPage()
    }

    /**
     * Like searchPxFiltered without a PxFilter; the uxReference and user data still go to the data
     * source's searchSuggestions endpoint.
     */
    override suspend fun searchWithUxReference(
        query: String,
        searchFields: Array<String>?,
        orderBy: String,
        enableSuggestions: Boolean,
        uxReference: String,
        subscriptions: String,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, PagedList<QuadezoGenericCatalogItem>> = withContext(ioDispatcher) {
        val user = fetchUser()
        searchNetworkDataSource.searchSuggestions(
            query, (searchFields ?: emptyArray()), orderBy, enableSuggestions, uxReference,
            user?.id, fetchProfileId(), user?.commercialOffer.orEmpty(), subscriptions, offset, pageLimit
        ).toPage()
    }

    // Ghost variants take no search fields, order or PxFilter, but still send the same user data.

    override suspend fun searchProgrammes(
        query: String,
        uxReference: String,
        subscriptions: String,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, PagedList<QuadezoGenericCatalogItem>> = withContext(ioDispatcher) {
        // Unlike the searches above, these variants pass user?.commercialOffer without orEmpty, so
        // with no user, or no offer, the data source receives null rather than an empty string.
        val user = fetchUser()
        searchNetworkDataSource.searchContent(
            query, uxReference, user?.id, fetchProfileId(), user?.commercialOffer, subscriptions, offset, pageLimit
        ).toPage()
    }

    /**
     * Same inputs as searchProgrammes, sent to the data source's searchItems endpoint; the
     * commercial offer can again be null.
     */
    override suspend fun searchTitles(
        query: String,
        uxReference: String,
        subscriptions: String,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, PagedList<QuadezoGenericCatalogItem>> = withContext(ioDispatcher) {
        val user = fetchUser()
        searchNetworkDataSource.searchItems(
            query, uxReference, user?.id, fetchProfileId(), user?.commercialOffer, subscriptions, offset, pageLimit
        ).toPage()
    }

    /**
     * Same inputs as searchProgrammes, sent to the data source's searchPage endpoint.
     */
    override suspend fun searchAssets(
        query: String,
        uxReference: String,
        subscriptions: String,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, PagedList<QuadezoGenericCatalogItem>> = withContext(ioDispatcher) {
        val user = fetchUser()
        searchNetworkDataSource.searchPage(
            query, uxReference, user?.id, fetchProfileId(), user?.commercialOffer, subscriptions, offset, pageLimit
        ).toPage()
    }

    /**
     * Same inputs as searchProgrammes, but despite the method's name the call goes to the data
     * source's searchTrending endpoint, not to a method called searchContent.
     */
    override suspend fun searchContent(
        query: String,
        uxReference: String,
        subscriptions: String,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, PagedList<QuadezoGenericCatalogItem>> = withContext(ioDispatcher) {
        val user = fetchUser()
        searchNetworkDataSource.searchTrending(
            query, uxReference, user?.id, fetchProfileId(), user?.commercialOffer, subscriptions, offset, pageLimit
        ).toPage()
    }
}
