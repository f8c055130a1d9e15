/*
 * Fetches the links of a set of channels, enriches them with commercialization data and
 * subscription results, and keeps them in a cache map that persists across calls. getChannelLinks
 * builds channel pids, downloadChannelLinkContent requests the links through getWeldaRaRemote and
 * resets the requested cache entries, collectDependencies stores the lists and gathers product and
 * subscription pids, getProductDependencies applies commercialization items to matching links, and
 * filterSubscriptions merges subscription data into the cache. Each success returns the cache map
 * itself, so later calls change what earlier callers hold. A failed link download, user-rights
 * lookup or subscription lookup clears the whole cache and returns Left, but a failed product
 * lookup still returns the cache.
 */
package app.datasource

import arrow.core.Either
import com.melvero.mca.gvpclient.model.app.Link
import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.app.toLink
import com.melvero.mca.gvpclient.model.app.toSubscriptions
import com.melvero.mca.gvpclient.model.quadezo.QuadezoCommercializationItem
import com.melvero.mca.gvpclient.model.quadezo.compact
import com.melvero.mca.gvpclient.model.type.ItemType
import com.melvero.mca.gvpclient.model.type.UserType
import com.melvero.mca.gvpclient.model.type.itemTypeFromPid
import dependencies.ItaasProductDependenciesDataSource
import app.error.GVPClientException
import app.logging.GvpClientLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import request2.QuadezoContentsLinkRequest
import subscription.SubscriptionRepository
import app.user.UserManager
import app.user.UserRightResult
import util.SubscriptionFilter
import app.catalog5.parseIdFromPid

/**
 * Implementation of the link items data source
 * that retrieves them from the GVPClient dependencies API
 */
class QuadezoLinkItemsNetworkDataSourceImpl(
    private val userRepository: UserManager,
    private val subscriptionRepository: SubscriptionRepository
) : ChannelLinkNetworkDataSource, KoinComponent {

    /*********************************************
     * MEMBERS
     ********************************************/
    private var linkCache: MutableMap<Long, List<Link>> = mutableMapOf()

    /********************************************
     * PUBLIC FUNCTIONS
     ********************************************/
    /**
     * [ChannelLinkNetworkDataSource] impl.
     * Downloads the links of the given channels and stores them in the cache.
     */
    override suspend fun getChannelLinks(
        channelIds: List<Long>,
        rootChannelId: Long,
        userType: UserType,
        commercialOffer: String,
        isLiveSeriesEnabled: Boolean,
        limit: Int
    ): Either<GVPClientException, Map<Long, List<Link>>> {
        GvpClientLogger.error("getChannelLinks() - channelIds: $channelIds, userType: $userType")

        // The root channel comes first and is skipped when it is -1; for example, root 5 and
        // channels [7, 9] give ["CHA5", "CHA7", "CHA9"]. Duplicate ids are kept.
        val pids = mutableListOf<String>().apply {
            if (rootChannelId != -1L) add("CHA$rootChannelId")
            addAll(channelIds.map { "CHA$it" })
        }

        return downloadChannelLinkContent(
            pids, userType, commercialOffer, isLiveSeriesEnabled, limit
        )
    }

    /********************************************
     * PRIVATE FUNCTIONS
     ********************************************/
    /**
     * Downloads the content of links and dependencies, gets subscription info and caches it.
     * @return a map of channel ids to their links.
     */
    private suspend fun downloadChannelLinkContent(
        pids: List<String>,
        userType: UserType,
        commercialOffer: String,
        isLiveSeriesEnabled: Boolean,
        limit: Int
    ): Either<GVPClientException, Map<Long, List<Link>>> {
        GvpClientLogger.error("downloadChannelLinkContent() - pids: $pids, userType: $userType")

        return when (val linkResult = getWeldaRaRemote(userType, commercialOffer,
            isLiveSeriesEnabled, limit, pids)) {
            is Either.Right -> {
                GvpClientLogger.error("downloadChannelLinkContent() - links downloaded")

                // This runs only after a successful download, so every requested channel gets an
                // entry, which stays empty if the response has no list for it. Entries left by
                // earlier calls for other channels are kept.
                initCache(pids)
                when {
                    // An empty response skips all dependency lookups and returns the cache holding
                    // only the empty entries set above.
                    linkResult.b.isEmpty() -> Either.right(linkCache)
                    else -> collectDependencies(linkResult.b, limit)
                }
            }
            is Either.Left -> {
                GvpClientLogger.error("downloadChannelLinkContent() - ${linkResult.a}")

                // This drops the entries of every channel in the cache, not just the requested
                // ones.
                failAndClearCache(linkResult.a)
            }
        }
    }

    suspend fun collectDependencies(
        linkResultValue: Map<Long, List<Link>>,
        limit: Int
    ): Either<GVPClientException, Map<Long, List<Link>>> {

        val productIds = mutableMapOf<Long, String>()
        val subscriptionIds = mutableMapOf<Long, String>()

        // Only the first limit links of each channel are inspected. For example, 10 links with
        // limit 3 inspect three, and 2 links with limit 3 inspect both. A negative limit makes
        // subList throw.
        linkResultValue.forEach { (id, links) ->
            links.subList(0, if (links.size < limit) links.size else limit).forEach {
                val contentId = parseIdFromPid(it.catalogItemPid)

                when (itemTypeFromPid(it.catalogItemPid)) {
                    ItemType.MOV, ItemType.SER, ItemType.EPI, ItemType.SEA,
                    ItemType.LCH, ItemType.LSC, ItemType.LSR -> {
                        // Keyed by the parsed content id, so the first pid seen for an id wins
                        // across all channels, and later links with the same id add nothing.
                        if (productIds[contentId] == null) productIds[contentId] =
                            it.catalogItemPid
                    }
                    ItemType.SUB -> {
                        if (subscriptionIds[contentId] == null) subscriptionIds[contentId] =
                            it.catalogItemPid
                    }
                    else -> {
                    }
                }
            }

            // The full list is cached, not the truncated one, and it replaces the empty entry set
            // by initCache.
            linkCache[id] = links
        }

        // Both maps are non-null here, so extractPids always yields a list, which may be empty.
        return getProductDependencies(
            extractPids(productIds), extractPids(subscriptionIds)
        )
    }

    private suspend fun getProductDependencies(
        productPids: List<String>?, subscriptionPids: List<String>?
    ): Either<GVPClientException, Map<Long, List<Link>>> {

        GvpClientLogger.error("getProductDependencies() - productPids: $productPids, subscriptionPids: $subscriptionPids")

        // With no product pids the commercialization request is skipped and only subscriptions are
        // processed.
        if (productPids.isNullOrEmpty()) {
            return filterSubscriptions(subscriptionPids)
        }

        return when (val productResult = getQuadezoProductDependencies(productPids)) {
            is Either.Right -> {
                GvpClientLogger.error("getProductDependencies() - ${productResult.b}")

                applyCommercializationInfo(productResult.b)
                filterSubscriptions(subscriptionPids)
            }
            is Either.Left -> {
                // The error is not propagated. Links are returned without commercialization info,
                // and subscription filtering is skipped.
                Either.right(linkCache)
            }
        }
    }

    /**
     * The values keep the insertion order of the map they came from.
     */
    private fun extractPids(map: Map<Long, String>?) = map?.values?.toList()

    private suspend fun getQuadezoProductDependencies(pids: List<String>):
            Either<GVPClientException, List<QuadezoCommercializationItem>> {
        // The data source is taken from Koin at call time and is configured through its pids
        // property before the request.
        val quadezoProductDependenciesDataSource: ItaasProductDependenciesDataSource = get()

        quadezoProductDependenciesDataSource.pids = pids
        return when (val quadezoResult = quadezoProductDependenciesDataSource.getData()) {
            is Either.Right -> {
                quadezoResult.b.content.compact()
                Either.right(quadezoResult.b.content)
            }
            is Either.Left -> { quadezoResult }
        }
    }

    suspend fun filterSubscriptions(subscriptionPids: List<String>?):
            Either<GVPClientException, Map<Long, List<Link>>> {

        GvpClientLogger.error("filterSubscriptions() - subscriptionPids: $subscriptionPids")

        // With no subscription pids, neither user rights nor the subscription catalogue is
        // requested.
        if (subscriptionPids.isNullOrEmpty()) return Either.right(linkCache)

        return when (val userRights = userRepository.getUserRights()) {
            is UserRightResult.Success -> {
                val userSubscriptions = userRights.value.toSubscriptions()
                filterSubscriptions(subscriptionPids, userSubscriptions)
            }
            is UserRightResult.Failure -> {
                // A user-rights failure empties the cache, even though the links and
                // commercialization info were already stored.
                failAndClearCache(userRights.value)
            }
        }
    }

    private suspend fun filterSubscriptions(
        subscriptionPids: List<String>, userSubscriptions: List<Subscription>
    ): Either<GVPClientException, Map<Long, List<Link>>> {
        return when (val subscriptions = subscriptionRepository.getSubscriptions()) {
            is app.result.Result.Success -> {

                GvpClientLogger.error("filterSubscriptions() - ${subscriptions.value}")

                // Combines the requested subscription pids, the user's subscriptions and the
                // catalogue's subscription list into the data merged below.
                val commercialIds = SubscriptionFilter.filter(
                    subscriptionPids, userSubscriptions, subscriptions.value.subscriptionList
                )

                // linkCache now points to a new map, so maps returned by earlier calls no longer
                // follow later cache changes.
                linkCache = SubscriptionFilter.merge(linkCache, commercialIds).toMutableMap()
                Either.Right(linkCache)
            }
            is app.result.Result.Failure -> {

                GvpClientLogger.error("filterSubscriptions() - ${subscriptions.value}")

                failAndClearCache(subscriptions.value)
            }
        }
    }

    private fun applyCommercializationInfo(
        commercializationItemList: List<QuadezoCommercializationItem>
    ) {
        // Each commercialization item is compared by exact pid with every link of every cached
        // channel. Matching links are changed in place, and the list produced by map is discarded,
        // so the update depends on Link being mutable.
        commercializationItemList.forEach {
            linkCache.onEach { (id, links) ->
                links.map { link ->
                    if (link.catalogItemPid == it.pid) {
                        link.setCommercializationInfo(it.commercializationType, it.subscriptions)
                        link.distributor = it.distributor
                    }
                }
                // This writes the same list back under a key that already exists, which is not a
                // structural change, so it is allowed while onEach iterates the map.
                linkCache[id] = links
            }
        }
    }

    private fun initCache(pids: List<String>) {
        pids.forEach { pid ->
            linkCache[parseIdFromPid(pid)] = emptyList()
        }
    }

    private fun failAndClearCache(
        exception: GVPClientException
    ): Either<GVPClientException, Map<Long, List<Link>>> {
        // This empties the whole shared cache, including channels that earlier calls loaded.
        linkCache.clear()
        return Either.left(exception)
    }

    private suspend fun getWeldaRaRemote(
        userType: UserType,
        commercialOffer: String,
        isLiveSeriesEnabled: Boolean,
        limit: Int,
        pids: List<String>
    ): Either<GVPClientException, Map<Long, List<Link>>> {

        val linkItemsRequest: QuadezoContentsLinkRequest = get()

        // configure is called before pids are set, and getData is called only after both.
        linkItemsRequest.configure(userType, commercialOffer, isLiveSeriesEnabled, limit)
        linkItemsRequest.pids = pids

        return when (val linkResult = linkItemsRequest.getData()) {
            is Either.Right -> {
                val map = mutableMapOf<Long, List<Link>>()

                // If two content entries parse to the same id, the later entry's links overwrite
                // the earlier one's.
                linkResult.b.content.forEach {
                    it.list.compact()
                    map[parseIdFromPid(it.pid)] = it.list.toLink()
                }

                Either.right(map)
            }
            is Either.Left -> {
                // The error passes through unchanged and the cache is left alone here.
                // downloadChannelLinkContent clears it.
                linkResult
            }
        }
    }

}
