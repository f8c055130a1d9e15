package app.catalog5

import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.app.UserRight
import com.melvero.mca.gvpclient.model.interfaces.CommercializationItem

/**
 * Resolves the [UserRight] matching a catalog item.
 *
 * The match is first attempted on the item's own commercial ID; if not found, it falls back to
 * any of the item's associated subscriptions.
 */
internal fun findUserRight(item: CommercializationItem?, userRightList: List<UserRight>?): UserRight? {
    if (item == null || userRightList.isNullOrEmpty()) return null

    return findRightByCatalogId(item.commercialId, userRightList)
        ?: findRightForSubscriptions(item.subscriptions, userRightList)
}

private fun findRightByCatalogId(commercialId: Long, userRightList: List<UserRight>): UserRight? =
    userRightList.find { it.catalogItemId == commercialId }

/**
 * Needs a non-null subscription and a non-empty list; the right's catalogItemId must equal the
 * subscription id.
 */
internal fun findUserRightForSubscription(subscription: Subscription?, userRightList: List<UserRight>?): UserRight? =
    if (subscription == null || userRightList.isNullOrEmpty()) null
    else findRightByCatalogId(subscription.id, userRightList)

private fun findRightForSubscriptions(subscriptions: List<Long>?, userRightList: List<UserRight>): UserRight? {
    if (subscriptions.isNullOrEmpty()) return null
    // Subscriptions are tried in list order, so the first subscription with any matching right
    // wins, whatever the order of userRightList.
    return subscriptions.firstNotNullOfOrNull { subscription ->
        userRightList.firstOrNull { it.catalogItemId == subscription }
    }
}
