package app.subscription2

import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.type.UserType

/**
 * State for get all subscriptions
 * @param subscriptionList List of subscriptions
 */
data class GetAllSubscriptionsState(
    val subscriptionList: List<Subscription>,
    val userType: UserType
)
