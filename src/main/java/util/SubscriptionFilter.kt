package util

import app.catalog5.parseIdFromPid
import com.melvero.mca.gvpclient.model.app.Link
import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.type.ItemType
import com.melvero.mca.gvpclient.model.type.itemTypeFromPid

/**
 * Decides which subscriptions that the channels' links point at can be offered to the user, and
 * keeps only those subscription links.
 */
object SubscriptionFilter {

    /**
     * The ids of the linked subscriptions that are on sale, that the user doesn't hold yet and that
     * none of the user's subscriptions rules out.
     */
    fun filter(
        subscriptionPids: List<String>,
        userSubscriptions: List<Subscription>,
        allSubscriptions: List<Subscription>
    ): List<Long> {
        val owned = userSubscriptions.map { it.id }.toSet()
        val ruledOut = userSubscriptions.flatMap { it.incompatible }.toSet()
        val onSale = allSubscriptions.associateBy { it.id }
        return subscriptionPids.map { parseIdFromPid(it) }.filter { id ->
            val subscription = onSale[id]
            subscription != null && id !in owned && id !in ruledOut &&
                subscription.incompatible.none { it in owned }
        }
    }

    /**
     * Each channel's links with the subscription links that can't be offered left out; other links
     * stay as they are.
     */
    fun merge(links: Map<Long, List<Link>>, commercialIds: List<Long>): Map<Long, List<Link>> =
        links.mapValues { (_, channelLinks) ->
            channelLinks.filter {
                itemTypeFromPid(it.catalogItemPid) != ItemType.SUB ||
                    parseIdFromPid(it.catalogItemPid) in commercialIds
            }
        }
}
