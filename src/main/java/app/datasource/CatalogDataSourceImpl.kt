/*
 * Implements the combined catalog interface by resolving a QuadezoCatalogSource and a
 * CwCatalogSource from the global Koin container once, when the object is built. It then forwards
 * every call to one of them, with the arguments in the same order and unchanged. The class keeps
 * no state beyond those two references, so results, errors and threading all come from the
 * delegates. Expression bodies let each override take its return type from the delegate call.
 */
package app.datasource

import app.catalog.types.PxFilter
import app.catalog.types.RecommType
import org.koin.core.component.KoinComponent
import org.koin.core.context.GlobalContext

/**
 * Implementation of [CatalogDataSource] that delegates to [QuadezoCatalogSource] and [CwCatalogSource].
 */
class CatalogDataSourceImpl : CatalogDataSource, KoinComponent {

    /**
     * Resolved eagerly during construction, so Koin must already be started with a definition for
     * this interface, otherwise building this class fails before any call is made.
     */
    private val quadezoSource: QuadezoCatalogSource = GlobalContext.get().get()
    /**
     * Receives every CwCatalogSource call and is resolved the same way and at the same time as
     * quadezoSource.
     */
    private val cwSource: CwCatalogSource = GlobalContext.get().get()

    // region QuadezoCatalogSource delegates
    override suspend fun getChannels(
        commercialOffer: String,
        pageLimit: Int,
    ) = quadezoSource.getChannels(commercialOffer, pageLimit)

    override suspend fun getChannelPage(pageLimit: Int) = quadezoSource.getChannelPage(pageLimit)

    /**
     * Arguments are passed by position, and four parameters are Strings. Swapping commercialOffer,
     * subscriptions or orderBy here would still compile but would send the values to the wrong
     * parameters.
     */
    override suspend fun getCatalogItems(
        channelId: Long,
        commercialOffer: String,
        subscriptions: String,
        orderBy: String,
        isLiveSeriesEnabled: Boolean,
        offset: Int,
        limit: Int,
    ) = quadezoSource.getCatalogItems(
        channelId, commercialOffer, subscriptions, orderBy, isLiveSeriesEnabled, offset, limit
    )

    /**
     * Takes the same seven parameters as getCatalogItems but forwards them to the delegate's own
     * getCatalogItemsPage, so any difference between the two lies in the Quadezo source.
     */
    override suspend fun getCatalogItemsPage(
        channelId: Long,
        commercialOffer: String,
        subscriptions: String,
        orderBy: String,
        isLiveSeriesEnabled: Boolean,
        offset: Int,
        limit: Int,
    ) = quadezoSource.getCatalogItemsPage(
        channelId, commercialOffer, subscriptions, orderBy, isLiveSeriesEnabled, offset, limit
    )

    /**
     * This is the only Quadezo method without isLiveSeriesEnabled, so the argument list is one
     * shorter.
     */
    override suspend fun getCatalogItemsBatch(
        channelId: Long,
        commercialOffer: String,
        subscriptions: String,
        orderBy: String,
        offset: Int,
        limit: Int,
    ) = quadezoSource.getCatalogItemsBatch(
        channelId, commercialOffer, subscriptions, orderBy, offset, limit
    )

    /**
     * Forwarded exactly like getCatalogItems; only the target method on quadezoSource differs.
     */
    override suspend fun getCatalogItemsList(
        channelId: Long,
        commercialOffer: String,
        subscriptions: String,
        orderBy: String,
        isLiveSeriesEnabled: Boolean,
        offset: Int,
        limit: Int,
    ) = quadezoSource.getCatalogItemsList(
        channelId, commercialOffer, subscriptions, orderBy, isLiveSeriesEnabled, offset, limit
    )
    // endregion

    // region CwCatalogSource delegates
    override suspend fun getCwCatalogItems(
        cwResourceType: RecommType,
        channelId: Long,
        commercialOffer: String,
        subscriptions: String,
        orderBy: String,
        isLiveSeriesEnabled: Boolean,
        offset: Int,
        limit: Int,
        userId: Long?,
        profileId: Long?,
        uxReference: String,
    ) = cwSource.getCwCatalogItems(
        cwResourceType, channelId, commercialOffer, subscriptions, orderBy,
        isLiveSeriesEnabled, offset, limit, userId, profileId, uxReference
    )

    /**
     * Same arguments as getCwCatalogItems with pxFilter appended last. The nullable userId and
     * profileId are passed through as given, including null.
     */
    override suspend fun getCwCatalogItemsFiltered(
        cwResourceType: RecommType,
        channelId: Long,
        commercialOffer: String,
        subscriptions: String,
        orderBy: String,
        isLiveSeriesEnabled: Boolean,
        offset: Int,
        limit: Int,
        userId: Long?,
        profileId: Long?,
        uxReference: String,
        pxFilter: PxFilter,
    ) = cwSource.getCwCatalogItemsFiltered(
        cwResourceType, channelId, commercialOffer, subscriptions, orderBy,
        isLiveSeriesEnabled, offset, limit, userId, profileId, uxReference, pxFilter
    )

    /**
     * Unlike the other CW methods, this one has no isLiveSeriesEnabled, so offset follows orderBy
     * directly in both the parameter list and the argument list.
     */
    override suspend fun getCwCatalogItemsForUser(
        cwResourceType: RecommType,
        channelId: Long,
        commercialOffer: String,
        subscriptions: String,
        orderBy: String,
        offset: Int,
        limit: Int,
        userId: Long?,
        profileId: Long?,
        uxReference: String,
        pxFilter: PxFilter,
    ) = cwSource.getCwCatalogItemsForUser(
        cwResourceType, channelId, commercialOffer, subscriptions, orderBy,
        offset, limit, userId, profileId, uxReference, pxFilter
    )

    /**
     * Same parameter list as getCwCatalogItemsFiltered, forwarded to the delegate's
     * getCwCatalogItemsAll instead.
     */
    override suspend fun getCwCatalogItemsAll(
        cwResourceType: RecommType,
        channelId: Long,
        commercialOffer: String,
        subscriptions: String,
        orderBy: String,
        isLiveSeriesEnabled: Boolean,
        offset: Int,
        limit: Int,
        userId: Long?,
        profileId: Long?,
        uxReference: String,
        pxFilter: PxFilter,
    ) = cwSource.getCwCatalogItemsAll(
        cwResourceType, channelId, commercialOffer, subscriptions, orderBy,
        isLiveSeriesEnabled, offset, limit, userId, profileId, uxReference, pxFilter
    )
    // endregion
}
