package analytics.tracking2

import com.melvero.mca.gvpclient.model.bff.BFFItem

/**
 * Navigation actions used by the purchase flow.
 */
interface PurchaseNavigator {
    
    /**
     * Each method only navigates and returns nothing, so callers get no signal about whether the
     * screen opened.
     */
    fun showSubscriptionOffers()
    
    fun showLoginScreen()
    
    /**
     * @param subscriptionId ID of the subscription to activate
     * @param movieItem Content item the subscription was chosen for
     */
    fun activateSubscription(subscriptionId: Long, movieItem: BFFItem?)
    
    /**
     * @param pid Content identifier
     * @param url URL to open, may be null
     */
    fun playExternalUrl(pid: String, url: String?)
}
