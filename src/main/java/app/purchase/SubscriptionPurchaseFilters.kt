package app.purchase

import com.melvero.mca.gvpclient.model.app.Subscription

/**
 * The subscriptions the user bought, once each (a subscription may hold several rights).
 */
fun List<Subscription>.filterPurchased(): List<Subscription> = distinctBy { it.id }

/**
 * Of these subscription ids, the subscriptions the user has no right for ([purchasedIds]), once
 * each and in the order of [subscriptions].
 */
fun List<Long>.filterUnpurchased(purchasedIds: List<Long>, subscriptions: List<Subscription>): List<Subscription> {
    val unpurchased = filterNot { it in purchasedIds }.toSet()
    return subscriptions.filter { it.id in unpurchased }.distinctBy { it.id }
}
