/*
 * Contract for subscription data: a subscription's items, whole or paged, and subscriptions looked
 * up by pids or by commercial offer and user type.
 */
package app.datasource

import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import com.melvero.mca.gvpclient.model.type.UserType

interface SubscriptionCatalogApi {
    suspend fun fetchSubscriptionItems(subId: Long): Result<GVPClientException, List<QuadezoGenericCatalogItem>>
    /**
     * The paged variant needs a user ID and UX reference, with an optional profile. It returns a
     * plain list rather than a paginated wrapper, so no total count comes back.
     */
    suspend fun fetchSubscriptionItemsPage(
        userId: Long,
        profileId: Long?,
        subId: Long,
        uxReference: String,
        offset: Int,
        limit: Int
    ): Result<GVPClientException, List<QuadezoGenericCatalogItem>>

    suspend fun fetchSubscriptionsByPids(pids: List<String>): Result<GVPClientException, List<Subscription>>
    suspend fun fetchSubscriptionsByOffer(
        commercialOffer: String,
        userType: UserType
    ): Result<GVPClientException, List<Subscription>>
}
