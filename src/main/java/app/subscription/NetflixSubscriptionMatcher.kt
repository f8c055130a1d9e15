/*
 * Matches a banner id against the Netflix subscription id in GvpConfigFacade settings. The id is
 * read again on every call, and -1 is used when the setting is absent.
 */
package app.subscription

import app.config2.GvpConfigFacade
import org.koin.core.component.KoinComponent

class NetflixSubscriptionMatcher : SubscriptionMatcher, KoinComponent {

    private fun getNetflixSubscriptionId(): Long =
        GvpConfigFacade.settings.androidKeyValues?.netflix?.subscriptionId ?: -1L


    override fun isSubscribedTo(bannerId: Long): Boolean = getNetflixSubscriptionId() == bannerId

}
