/*
 * Decides whether a given banner id corresponds to a subscription.
 */
package app.subscription

interface SubscriptionMatcher {
    fun isSubscribedTo(bannerId: Long) : Boolean
}
