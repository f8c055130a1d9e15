/*
 * Gives suspending access to subscription data. The two bulk queries return a Result holding
 * either a GVPClientException or data, while item loading streams SubscriptionResult values.
 */
package subscription

import app.error.GVPClientException
import app.subscription2.GetAllSubscriptionsState
import com.melvero.mca.gvpclient.model.SubscriptionsByPurchaseStatus
import kotlinx.coroutines.flow.Flow
import app.result.Result

interface SubscriptionRepository {

    suspend fun getSubscriptions(): Result<GVPClientException, GetAllSubscriptionsState>
    suspend fun getSubscriptionsByStatus(): Result<GVPClientException, SubscriptionsByPurchaseStatus>
    /**
     * offset and limit page through the items of one subscription.
     */
    suspend fun getSubscriptionItems(subscriptionId: Long, offset: Int, limit: Int): Flow<SubscriptionResult>
}
