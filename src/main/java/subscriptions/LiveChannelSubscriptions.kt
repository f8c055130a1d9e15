package subscriptions

import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.Subscription

/** The offers that carry this channel and that the user does not hold yet: what its detail offers to buy. */
fun LiveChannel.filterSubscriptions(userSubscriptionIds: List<Long>, allSubscriptions: List<Subscription>): List<Subscription> =
    allSubscriptions.filter { it.id in subscriptions && it.id !in userSubscriptionIds }
