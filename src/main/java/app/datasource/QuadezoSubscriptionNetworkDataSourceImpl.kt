/*
 * Fetches subscriptions and their catalog items by resolving a pager or repository from Koin on
 * each call, configuring it through its setters, then requesting data. Each method maps the
 * response into Subscription or catalog item lists and logs the resulting Result at debug level.
 * Configuration is stored as state on the resolved object, so it must be set before the request.
 * Whether each call gets a new instance depends on the Koin definitions.
 */
package app.datasource

import app.result.Result
import app.result.toResult
import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import com.melvero.mca.gvpclient.model.quadezo.compact
import com.melvero.mca.gvpclient.model.quadezo.toSubscription
import com.melvero.mca.gvpclient.model.type.UserType
import app.catalog.quadezo.QuadezoCatalogPager
import app.data.quadezo.UserTypeSubscriptionPager
import app.data.quadezo.QuadezoSubscriptionRepository
import app.quadezo.GenericCatalogPager
import app.error.GVPClientException
import app.logging.GvpClientLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class QuadezoSubscriptionNetworkDataSourceImpl : SubscriptionCatalogApi, KoinComponent {
    override suspend fun fetchSubscriptionsByPids(pids: List<String>): Result<GVPClientException, List<Subscription>> {
        val pager = get<QuadezoSubscriptionRepository>()
        // The id list is set as state on the repository before getData runs, and an empty list is
        // passed through unchanged.
        pager.pids = pids
        // getData's outcome is mapped to Subscriptions and then converted with toResult, unlike
        // the other methods, whose pager calls already yield a Result.
        return pager.getData().map { quadezoResponse ->
            quadezoResponse.content.map { it.toSubscription() }
        }.toResult().also { GvpClientLogger.debug(it.toString()) }
    }

    override suspend fun fetchSubscriptionItemsPage(
        userId: Long,
        profileId: Long?,
        subId: Long,
        uxReference: String,
        offset: Int,
        limit: Int
    ): Result<GVPClientException, List<QuadezoGenericCatalogItem>> {
        val pager = get<QuadezoCatalogPager>()
        pager.prepareRequest(userId, profileId, subId, uxReference, offset, limit)
        // offset goes both to prepareRequest and to requestPage. compact is called on the item
        // list for its effect, and the list itself, not compact's return value, becomes the page.
        val page = pager.requestPage(offset).map { responseContent ->
            responseContent.content.list.also { catalogItems ->
                catalogItems.compact()
            }
        }
        return page.also { GvpClientLogger.debug(it.toString()) }
    }

    override suspend fun fetchSubscriptionsByOffer(
        commercialOffer: String,
        userType: UserType
    ): Result<GVPClientException, List<Subscription>> {
        // The filter is applied before the first page is asked for.
        val pager = get<UserTypeSubscriptionPager>()
        pager.setFilter(commercialOffer, userType)
        // Only the first page is requested, so this returns just that page's subscriptions.
        return pager.requestFirstPage().map { quadezoResponse ->
            quadezoResponse.content.list.map { it.toSubscription() }
        }.also { GvpClientLogger.debug(it.toString()) }
    }

    override suspend fun fetchSubscriptionItems(subId: Long): Result<GVPClientException, List<QuadezoGenericCatalogItem>> {
        val pager = get<GenericCatalogPager>()
        pager.setSubscriptionId(subId)
        // As in the paged fetch, compact runs on the list, and the same list instance is returned
        // as the result.
        return pager.requestFirstPage().map { quadezoResponse ->
            quadezoResponse.content.list.also { catalogItems ->
                catalogItems.compact()
            }
        }.also { GvpClientLogger.debug(it.toString()) }
    }
}
