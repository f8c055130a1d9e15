package catalog.search

import app.catalog.types.PxFilter
import app.config.PagedList
import app.datasource.CatalogSearchApi
import app.error.GVPClientException
import app.profiles2.ProfileRepository
import app.user.UserManager
import arrow.core.Either
import arrow.core.flatMap
import authentication.repository.AuthenticationRepository
import arrow.core.orNull
import com.melvero.mca.gvpclient.model.Autocomplete
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.quadezo.QuadezoContentType
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Serves catalog search and recommendation queries, adding the current user's id, commercial offer
 * and profile id to the caller's filters. Every call runs on ioDispatcher. A failed request stays
 * a Left, and only success values are converted.
 */
class SearchRepositoryImpl(
    private val ioDispatcher: CoroutineDispatcher,
    private val searchNetworkDataSource: CatalogSearchApi,
    private val userRepository: UserManager,
    private val profileRepository: ProfileRepository,
    private val authenticationRepository: AuthenticationRepository,
) : QuadezoSearchApi {

    /**
     * The id is nullable, and callers pass a null on as is rather than stopping the request.
     */
    private suspend fun fetchProfileId(): Long? = profileRepository.getProfile().orNull()?.id

    /**
     * A missing user never stops a search. user?.id and user?.commercialOffer simply become null
     * in the request.
     */
    private suspend fun fetchUser(): User? = userRepository.getUser()

    override suspend fun getVod(
        name: String?,
        tags: Array<String>?,
        marketId: String?,
        adult: Boolean,
        ccode: String?,
        offset: Int,
        limit: Int,
        types: Array<QuadezoContentType>?,
        genres: Array<String>?,
        categories: Array<String>?,
    ): Either<GVPClientException, PagedList<QuadezoGenericCatalogItem>> = withContext(ioDispatcher) {
        // Searches only with a valid session; a failed session lookup is returned as is
        authenticationRepository.fetchSession().flatMap { _ ->
            val user = fetchUser()
            // The user is looked up only after the session succeeds, so a session failure skips
            // both the user lookup and the search.
            searchNetworkDataSource.searchCatalogFiltered(
                name,
                tags,
                marketId,
                adult,
                user?.commercialOffer,
                ccode,
                offset,
                limit,
                types,
                genres,
                categories
            ).map { it.toPaginatedResult() }
        }
    }

    override suspend fun autocomplete(
        s: String?,
        replace: String?
    ): Either<GVPClientException, Autocomplete> = withContext(ioDispatcher) {
        // Unlike getVod, autocomplete makes no session check. A missing user or profile just sends
        // null ids.
        val uid = fetchUser()?.id
        val profile = fetchProfileId()
        // Only the content of the response is returned, and the rest of it is dropped.
        searchNetworkDataSource.autocomplete(s, replace, uid, profile).map { it.content }
    }

    override suspend fun getAll(
        name: String?,
        tags: Array<String>?,
        marketId: String?,
        adult: Boolean,
        ccode: String?,
        offset: Int,
        limit: Int
    ): Either<GVPClientException, PagedList<QuadezoGenericCatalogItem>> = withContext(ioDispatcher) {
        // These lists send the commercial offer but neither user id nor profile id. Offset and
        // limit are passed through without any check here.
        val user = fetchUser()
        searchNetworkDataSource.getAll(
            name,
            tags,
            marketId,
            adult,
            user?.commercialOffer,
            ccode,
            offset,
            limit
        ).map { it.toPaginatedResult() }
    }

    override suspend fun getL7D(
        name: String?,
        tags: Array<String>?,
        marketId: String?,
        adult: Boolean,
        ccode: String?,
        offset: Int,
        limit: Int
    ): Either<GVPClientException, PagedList<QuadezoGenericCatalogItem>> = withContext(ioDispatcher) {
        val user = fetchUser()
        searchNetworkDataSource.getL7D(
            name,
            tags,
            marketId,
            adult,
            user?.commercialOffer,
            ccode,
            offset,
            limit
        ).map { it.toPaginatedResult() }
    }

    override suspend fun getLive(
        name: String?,
        tags: Array<String>?,
        marketId: String?,
        adult: Boolean,
        ccode: String?,
        offset: Int,
        limit: Int
    ): Either<GVPClientException, PagedList<QuadezoGenericCatalogItem>> = withContext(ioDispatcher) {
        val user = fetchUser()
        searchNetworkDataSource.getLive(
            name,
            tags,
            marketId,
            adult,
            user?.commercialOffer,
            ccode,
            offset,
            limit
        ).map { it.toPaginatedResult() }
    }

    override suspend fun getAllRecom(
        name: String?,
        tags: Array<String>?,
        marketId: String?,
        adult: Boolean,
        region: String?,
        ccode: String?,
        offset: Int,
        limit: Int
    ): Either<GVPClientException, PagedList<QuadezoGenericCatalogItem>> = withContext(ioDispatcher) {
        // Recommendation calls send user id, profile id and commercial offer together. The two
        // lookups run one after the other, each suspending in turn.
        val user = fetchUser()
        val profile = fetchProfileId()
        searchNetworkDataSource.getAllRecom(
            name,
            tags,
            marketId,
            adult,
            region,
            user?.id,
            profile,
            user?.commercialOffer,
            ccode,
            offset,
            limit
        ).map { it.toPaginatedResult() }
    }

    override suspend fun getL7DRecom(
        name: String?,
        tags: Array<String>?,
        marketId: String?,
        adult: Boolean,
        pxFilter: PxFilter?,
        region: String?,
        ccode: String?,
        offset: Int,
        limit: Int
    ): Either<GVPClientException, PagedList<QuadezoGenericCatalogItem>> = withContext(ioDispatcher) {
        val user = fetchUser()
        val profile = fetchProfileId()
        searchNetworkDataSource.getL7DRecom(
            name,
            tags,
            marketId,
            adult,
            pxFilter,
            region,
            user?.id,
            profile,
            user?.commercialOffer,
            ccode,
            offset,
            limit
        ).map { it.toPaginatedResult() }
    }

    override suspend fun getVodRecom(
        name: String?,
        tags: Array<String>?,
        marketId: String?,
        adult: Boolean,
        pxFilter: PxFilter?,
        region: String?,
        ccode: String?,
        offset: Int,
        limit: Int
    ): Either<GVPClientException, PagedList<QuadezoGenericCatalogItem>> = withContext(ioDispatcher) {
        val user = fetchUser()
        val profile = fetchProfileId()
        searchNetworkDataSource.getVodRecom(
            name,
            tags,
            marketId,
            adult,
            pxFilter,
            region,
            user?.id,
            profile,
            user?.commercialOffer,
            ccode,
            offset,
            limit
        ).map { it.toPaginatedResult() }
    }

    override suspend fun getLiveRecom(
        name: String?,
        tags: Array<String>?,
        marketId: String?,
        adult: Boolean,
        pxFilter: PxFilter?,
        region: String?,
        ccode: String?,
        offset: Int,
        limit: Int
    ): Either<GVPClientException, PagedList<QuadezoGenericCatalogItem>> = withContext(ioDispatcher) {
        val user = fetchUser()
        val profile = fetchProfileId()
        searchNetworkDataSource.getLiveRecom(
            name,
            tags,
            marketId,
            adult,
            pxFilter,
            region,
            user?.id,
            profile,
            user?.commercialOffer,
            ccode,
            offset,
            limit
        ).map { it.toPaginatedResult() }
    }

    /**
     * Ghost variants take no tags, adult flag, region or PxFilter, but still send the same user
     * and profile data as the other recommendation calls.
     */
    override suspend fun getAllRecomGhost(
        name: String?,
        marketId: String?,
        ccode: String?,
        offset: Int,
        limit: Int
    ): Either<GVPClientException, PagedList<QuadezoGenericCatalogItem>> = withContext(ioDispatcher) {
        val user = fetchUser()
        val profile = fetchProfileId()
        searchNetworkDataSource.getAllRecomGhost(
            name,
            marketId,
            user?.id,
            profile,
            user?.commercialOffer,
            ccode,
            offset,
            limit
        ).map { it.toPaginatedResult() }
    }

    override suspend fun getL7DRecomGhost(
        name: String?,
        marketId: String?,
        ccode: String?,
        offset: Int,
        limit: Int
    ): Either<GVPClientException, PagedList<QuadezoGenericCatalogItem>> = withContext(ioDispatcher) {
        val user = fetchUser()
        val profile = fetchProfileId()
        searchNetworkDataSource.getL7DRecomGhost(
            name,
            marketId,
            user?.id,
            profile,
            user?.commercialOffer,
            ccode,
            offset,
            limit
        ).map { it.toPaginatedResult() }
    }

    override suspend fun getVodRecomGhost(
        name: String?,
        marketId: String?,
        ccode: String?,
        offset: Int,
        limit: Int
    ): Either<GVPClientException, PagedList<QuadezoGenericCatalogItem>> = withContext(ioDispatcher) {
        val user = fetchUser()
        val profile = fetchProfileId()
        searchNetworkDataSource.getVodRecomGhost(
            name,
            marketId,
            user?.id,
            profile,
            user?.commercialOffer,
            ccode,
            offset,
            limit
        ).map { it.toPaginatedResult() }
    }

    override suspend fun getLiveRecomGhost(
        name: String?,
        marketId: String?,
        ccode: String?,
        offset: Int,
        limit: Int
    ): Either<GVPClientException, PagedList<QuadezoGenericCatalogItem>> = withContext(ioDispatcher) {
        val user = fetchUser()
        val profile = fetchProfileId()
        searchNetworkDataSource.getLiveRecomGhost(
            name,
            marketId,
            user?.id,
            profile,
            user?.commercialOffer,
            ccode,
            offset,
            limit
        ).map { it.toPaginatedResult() }
    }
}
