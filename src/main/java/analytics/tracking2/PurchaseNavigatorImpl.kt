/*
 * Routes purchase-flow navigation requests to the static Analytics, HomeEpgNavigator and
 * ExternalBrowser helpers, and keeps no state of its own.
 */
package analytics.tracking2

import com.melvero.mca.gvpclient.model.bff.BFFItem
import navigation.Analytics
import navigation.ExternalBrowser
import navigation.HomeEpgNavigator
import util.log.PayTvLog

class PurchaseNavigatorImpl : PurchaseNavigator {
    
    override fun showSubscriptionOffers() {
        Analytics.openSubscriptionOffers()
    }
    
    override fun showLoginScreen() {
        HomeEpgNavigator.openLoginScreen()
    }
    
    override fun activateSubscription(subscriptionId: Long, movieItem: BFFItem?) {
        PayTvLog.debug("activateSubscription $subscriptionId")
        // Only the subscription id is forwarded. The id is also logged at debug level.
        Analytics.activateSubscription(subscriptionId)
    }
    
    override fun playExternalUrl(pid: String, url: String?) {
        // The URL is passed on exactly as received, including null.
        ExternalBrowser.openUrl(url)
    }
}
