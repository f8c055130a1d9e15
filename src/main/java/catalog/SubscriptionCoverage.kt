package catalog

import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.interfaces.CommercializationItem

/** Whether one of the user's subscriptions is among those the item is sold in. */
fun isSubscribed(item: CommercializationItem, userSubscriptions: List<Subscription>): Boolean {
    val itemSubscriptions = item.subscriptions ?: return false
    return userSubscriptions.any { it.id in itemSubscriptions }
}

/** Whether the user holds the subscription with the id [commercialId]. */
fun isSubscribedTo(commercialId: Long, userSubscriptions: List<Subscription>): Boolean =
    userSubscriptions.any { it.id == commercialId }
