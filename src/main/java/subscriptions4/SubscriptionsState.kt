/*
 * Three UI states for the subscription list; only Loaded carries data, while Loading and Error are
 * singletons.
 */
package subscriptions4

import com.melvero.mca.gvpclient.model.SubscriptionsByPurchaseStatus

sealed class SubscriptionsState {
    class Loaded(val data: SubscriptionsByPurchaseStatus) : SubscriptionsState()
    object Loading : SubscriptionsState()
    object Error : SubscriptionsState()
}
