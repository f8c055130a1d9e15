/*
 * Adapts a catalog data source to the ChannelCatalogSource contract. Each fetch method moves to
 * the injected I/O dispatcher and calls exactly one data-source method. A success is turned into a
 * PagedList; a failure is passed through unchanged, and the Either is then handed to toResult.
 * Item and recommendation queries first read the current user to get the commercial offer, and the
 * recommendation variants also send the user id and the active profile id. The class holds no
 * mutable state, so user, profile and the live-series flag are read again on every call that uses
 * them.
 */
package app.channel

import org.koin.core.component.KoinComponent
import app.catalog.types.PxFilter
import app.catalog.types.RecommType
import app.config.PagedList
import app.config2.GvpConfigFacade
import app.datasource.CatalogDataSource
import app.error.GVPClientException
import app.profiles2.ProfileRepository
import app.user.UserManager
import arrow.core.Either
import app.result.OutcomeUtils
import app.result.Result
import app.result.toResult
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Every dependency arrives through the constructor, and nothing in this class resolves anything
 * from Koin. Tests can therefore pass a test dispatcher and fake data sources directly.
 */
internal class ChannelRepositoryImpl(
    private val ioDispatcher: CoroutineDispatcher,
    private val channelNetworkDataSource: CatalogDataSource,
    private val userRepository: UserManager,
    private val profileRepository: ProfileRepository
) : ChannelCatalogSource, KoinComponent {
    /**
     * Returns null when valueOrNull gives no profile, thanks to the safe call. Callers forward
     * this null as-is instead of failing the request.
     */
    private suspend fun getProfileId(): Long? {
        return OutcomeUtils.valueOrNull(profileRepository.getProfile())?.id
    }

    /**
     * A thin wrapper, so every method reads the user the same way. A null user is allowed: callers
     * then send an empty offer and a null user id.
     */
    private suspend fun getUser(): User? {
        return userRepository.getUser()
    }

    /**
     * The page number goes straight to the data source, and no conversion to an offset happens
     * here. A null offer becomes an empty string before the call.
     */
    override suspend fun fetchChannelsByOffer(
        offer: String?,
        page: Int
    ): Result<GVPClientException, PagedList<QuadezoChannel>> = withContext(ioDispatcher) {
        // The when over Either is exhaustive because Either has only the Left and Right cases.
        // Adding an else branch would hide a missing case.
        when (val result = channelNetworkDataSource.getChannels(offer.orEmpty(), page)) {
            is Either.Right -> {
                // result.b is the success payload of the older Arrow Either API. It is read only
                // after the smart cast to Right.
                val data = result.b
                // The four paging fields are copied as they are, with nothing recomputed. For
                // example, a response holding 20 items with count 135, offset 40 and limit 20
                // yields a PagedList with exactly those values.
                return@withContext Either.Right(
                    PagedList(
                        data.list,
                        data.count,
                        data.offset,
                        data.limit
                    )
                )
            }

            is Either.Left -> return@withContext result
        }
    }.toResult()

    /**
     * Takes only a page number: unlike fetchChannelsByOffer, no offer is passed to
     * getChannelPage.
     */
    override suspend fun fetchChannels(page: Int): Result<GVPClientException, PagedList<QuadezoChannel>> =
        withContext(ioDispatcher) {
            // The success and failure handling is identical to fetchChannelsByOffer. Only the
            // data-source call and its single argument differ.
            when (val result = channelNetworkDataSource.getChannelPage(page)) {
                is Either.Right -> {
                    val data = result.b
                    return@withContext Either.Right(
                        PagedList(
                            data.list,
                            data.count,
                            data.offset,
                            data.limit
                        )
                    )
                }

                is Either.Left -> return@withContext result
            }
        }.toResult()

    /**
     * The caller supplies profileId, but the offer comes from the current user. If no user is
     * loaded, the request still goes out with an empty offer rather than failing.
     */
    override suspend fun fetchL7dItems(
        profileId: Long,
        filter: String?,
        sort: String?,
        page: Int,
        pageSize: Int
    ): Result<GVPClientException, PagedList<QuadezoGenericCatalogItem>> =
        withContext(ioDispatcher) {
            // The user is read once per call, so the offer and any user id used later in the same
            // call come from the same snapshot.
            val user = getUser()
            val offer = user?.commercialOffer
            // GvpConfigFacade.isLiveSeriesEnabled is read when each request is built, not cached. Two
            // pages of the same list can therefore be fetched with different flag values if the
            // config changes in between.
            when (val result =
                channelNetworkDataSource.getCatalogItems(
                    profileId,
                    offer.orEmpty(),
                    filter.orEmpty(),
                    sort.orEmpty(),
                    GvpConfigFacade.isLiveSeriesEnabled,
                    page,
                    pageSize
                )) {
                is Either.Right -> {
                    // Same mapping as the channel methods. A Left skips this branch and keeps its
                    // original error value.
                    val data = result.b
                    return@withContext Either.Right(
                        PagedList(
                            data.list,
                            data.count,
                            data.offset,
                            data.limit
                        )
                    )
                }

                is Either.Left -> return@withContext result
            }
        }.toResult()

    /**
     * Takes the same inputs in the same order as fetchL7dItems, but calls getCatalogItemsList
     * instead of getCatalogItems. Keep the argument lists of the two methods aligned when either
     * signature changes.
     */
    override suspend fun fetchLiveItems(
        profileId: Long,
        filter: String?,
        sort: String?,
        page: Int,
        pageSize: Int
    ): Result<GVPClientException, PagedList<QuadezoGenericCatalogItem>> =
        withContext(ioDispatcher) {
            // If there is no user, the offer falls back to the empty string through orEmpty in the
            // call below.
            val user = getUser()
            val offer = user?.commercialOffer
            when (val result =
                channelNetworkDataSource.getCatalogItemsList(
                    profileId,
                    offer.orEmpty(),
                    filter.orEmpty(),
                    sort.orEmpty(),
                    GvpConfigFacade.isLiveSeriesEnabled,
                    page,
                    pageSize
                )) {
                is Either.Right -> {
                    val data = result.b
                    return@withContext Either.Right(
                        PagedList(
                            data.list,
                            data.count,
                            data.offset,
                            data.limit
                        )
                    )
                }

                is Either.Left -> return@withContext result
            }
        }.toResult()

    /**
     * fetchAllResourceItems is the only recom variant with no PxFilter. The others add it as the last
     * argument.
     */
    override suspend fun fetchAllResourceItems(
        recommType: RecommType,
        profileId: Long,
        filter: String?,
        sort: String?,
        page: Int,
        pageSize: Int,
        extra: String?,
    ): Result<GVPClientException, PagedList<QuadezoGenericCatalogItem>> = withContext(ioDispatcher) {
        // offer and userId both come from this single user read. A null user gives an empty offer
        // and a null userId.
        val user = getUser()
        val offer = user?.commercialOffer
        // Unlike the string arguments, userId is not defaulted. A null value is passed through to
        // the data source unchanged.
        val userId = user?.id
        // The arguments are evaluated left to right, so getProfileId suspends during argument
        // evaluation, after the flag has been read. Two profile ids are sent: the caller's
        // profileId and the repository's current profile id. They are not checked against each
        // other and can differ.
        when (val result =
            channelNetworkDataSource.getCwCatalogItems(
                recommType,
                profileId,
                offer.orEmpty(),
                filter.orEmpty(),
                sort.orEmpty(),
                GvpConfigFacade.isLiveSeriesEnabled,
                page,
                pageSize,
                userId,
                getProfileId(),
                extra.orEmpty()
            )) {
            is Either.Right -> {
                val data = result.b
                return@withContext Either.Right(
                    PagedList(
                        data.list,
                        data.count,
                        data.offset,
                        data.limit
                    )
                )
            }

            is Either.Left -> return@withContext result
        }
    }.toResult()

    /**
     * Same shape as fetchLiveResourceItems and fetchVodResourceItems. Only the data-source method differs
     * (getCwCatalogItemsFiltered), so keep the argument order in step with that method's
     * signature.
     */
    override suspend fun fetchL7dResourceItems(
        recommType: RecommType,
        profileId: Long,
        filter: String?,
        sort: String?,
        page: Int,
        pageSize: Int,
        extra: String?,
        pxFilter: PxFilter,
    ): Result<GVPClientException, PagedList<QuadezoGenericCatalogItem>> = withContext(ioDispatcher) {
        // The user is read once per call, as in fetchAllResourceItems, so offer and userId stay
        // consistent with each other.
        val user = getUser()
        val offer = user?.commercialOffer
        val userId = user?.id
        // This call takes the same twelve arguments as getCwCatalogItemsAll in
        // fetchLiveResourceItems. A swapped pair of same-typed arguments, such as filter and sort,
        // would still compile, so check the order by name.
        when (val result =
            channelNetworkDataSource.getCwCatalogItemsFiltered(
                recommType,
                profileId,
                offer.orEmpty(),
                filter.orEmpty(),
                sort.orEmpty(),
                GvpConfigFacade.isLiveSeriesEnabled,
                page,
                pageSize,
                userId,
                getProfileId(),
                extra.orEmpty(),
                pxFilter
            )) {
            is Either.Right -> {
                val data = result.b
                return@withContext Either.Right(
                    PagedList(
                        data.list,
                        data.count,
                        data.offset,
                        data.limit
                    )
                )
            }

            is Either.Left -> return@withContext result
        }
    }.toResult()

    /**
     * Unlike the other recom calls, getCwCatalogItemsForUser gets no isLiveSeriesEnabled flag, so this
     * result does not vary with that setting.
     */
    override suspend fun fetchVodResourceItems(
        recommType: RecommType,
        profileId: Long,
        filter: String?,
        sort: String?,
        page: Int,
        pageSize: Int,
        extra: String?,
        pxFilter: PxFilter
    ): Result<GVPClientException, PagedList<QuadezoGenericCatalogItem>> = withContext(ioDispatcher) {
        // Because the live-series flag is absent, page comes right after sort here. The positional
        // list is one element shorter than in the other recommendation calls.
        val user = getUser()
        val offer = user?.commercialOffer
        val userId = user?.id
        // The actual profile id is still looked up through getProfileId during argument
        // evaluation, alongside the caller's profileId.
        when (val result =
            channelNetworkDataSource.getCwCatalogItemsForUser(
                recommType,
                profileId,
                offer.orEmpty(),
                filter.orEmpty(),
                sort.orEmpty(),
                page,
                pageSize,
                userId,
                getProfileId(),
                extra.orEmpty(),
                pxFilter
            )) {
            is Either.Right -> {
                // The mapping matches the other methods, so a change to PagedList's constructor
                // must be repeated in every copy of this block.
                val data = result.b
                return@withContext Either.Right(
                    PagedList(
                        data.list,
                        data.count,
                        data.offset,
                        data.limit
                    )
                )
            }

            is Either.Left -> return@withContext result
        }
    }.toResult()

    /**
     * getCatalogItemsBatch is also called without the isLiveSeriesEnabled flag.
     */
    override suspend fun fetchVodItems(
        profileId: Long,
        filter: String?,
        sort: String?,
        page: Int,
        pageSize: Int
    ): Result<GVPClientException, PagedList<QuadezoGenericCatalogItem>> =
        withContext(ioDispatcher) {
            // Only the offer is taken from the user here; no user id or current profile id is
            // sent.
            val user = getUser()
            val offer = user?.commercialOffer
            // Page and pageSize follow sort directly, as in fetchVodResourceItems.
            when (val result =
                channelNetworkDataSource.getCatalogItemsBatch(
                    profileId,
                    offer.orEmpty(),
                    filter.orEmpty(),
                    sort.orEmpty(),
                    page,
                    pageSize
                )) {
                is Either.Right -> {
                    // A successful response is copied field by field into PagedList without any
                    // filtering of data.list.
                    val data = result.b
                    return@withContext Either.Right(
                        PagedList(
                            data.list,
                            data.count,
                            data.offset,
                            data.limit
                        )
                    )
                }

                is Either.Left -> return@withContext result
            }
        }.toResult()

    /**
     * Sends the same arguments in the same order as fetchL7dResourceItems. Only the data-source
     * method, getCwCatalogItemsAll, differs.
     */
    override suspend fun fetchLiveResourceItems(
        recommType: RecommType,
        profileId: Long,
        filter: String?,
        sort: String?,
        page: Int,
        pageSize: Int,
        extra: String?,
        pxFilter: PxFilter
    ): Result<GVPClientException, PagedList<QuadezoGenericCatalogItem>> = withContext(ioDispatcher) {
        // A missing user leaves userId null and the offer empty. The request is still made.
        val user = getUser()
        val offer = user?.commercialOffer
        val userId = user?.id
        // The live-series flag is read at this point in argument evaluation, so its value reflects
        // the configuration at the moment this request is built.
        when (val result =
            channelNetworkDataSource.getCwCatalogItemsAll(
                recommType,
                profileId,
                offer.orEmpty(),
                filter.orEmpty(),
                sort.orEmpty(),
                GvpConfigFacade.isLiveSeriesEnabled,
                page,
                pageSize,
                userId,
                getProfileId(),
                extra.orEmpty(),
                pxFilter
            )) {
            is Either.Right -> {
                // A failure from getCwCatalogItemsAll skips this branch and reaches toResult as
                // the same Left.
                val data = result.b
                return@withContext Either.Right(
                    PagedList(
                        data.list,
                        data.count,
                        data.offset,
                        data.limit
                    )
                )
            }

            is Either.Left -> return@withContext result
        }
    }.toResult()

    /**
     * Mirrors fetchL7dItems and fetchLiveItems, but calls getCatalogItemsPage. It includes the
     * live-series flag and no user id.
     */
    override suspend fun fetchAllItems(
        profileId: Long,
        filter: String?,
        sort: String?,
        page: Int,
        pageSize: Int
    ): Result<GVPClientException, PagedList<QuadezoGenericCatalogItem>> =
        withContext(ioDispatcher) {
            // If there is no user, an empty offer string is sent, just as in the other item
            // queries.
            val user = getUser()
            val offer = user?.commercialOffer
            when (val result =
                channelNetworkDataSource.getCatalogItemsPage(
                    profileId,
                    offer.orEmpty(),
                    filter.orEmpty(),
                    sort.orEmpty(),
                    GvpConfigFacade.isLiveSeriesEnabled,
                    page,
                    pageSize
                )) {
                is Either.Right -> {
                    // As in every other method, offset and limit are taken from the response
                    // instead of being derived from the requested page and pageSize.
                    val data = result.b
                    return@withContext Either.Right(
                        PagedList(
                            data.list,
                            data.count,
                            data.offset,
                            data.limit
                        )
                    )
                }

                is Either.Left -> return@withContext result
            }
        }.toResult()
}
