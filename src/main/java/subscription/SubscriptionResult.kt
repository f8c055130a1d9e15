/*
 * Closed set of values streamed while loading a subscription's items. It ranges from the error
 * case and intermediate subscription, right and price states to the final Loaded result. Most
 * payloads are nullable, so consumers must handle a missing subscription, right or price.
 */
package subscription

import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.app.UserRight
import com.melvero.mca.gvpclient.model.interfaces.PriceItem
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import com.melvero.mca.gvpclient.model.type.PurchaseStatusType

sealed class SubscriptionResult {

    data object IsNetflix : SubscriptionResult()
    data object Error : SubscriptionResult()
    class SubscriptionState(val subscription: Subscription?): SubscriptionResult()
    class UserRightState(val userRight: UserRight?, val priceItem: PriceItem?): SubscriptionResult()
    class PriceAvailable(val priceItem: PriceItem?): SubscriptionResult()
    class PriceUnavailable(val priceItem: PriceItem?): SubscriptionResult()
    class PurchaseEndState(val purchaseStatusType: PurchaseStatusType?, val enddate: Long): SubscriptionResult()
    /**
     * Final state combining purchase status, live channels, related VoD items, price and UX
     * reference. The lists are non-null but may be empty.
     */
    class Loaded(
        val status: PurchaseStatus?,
        val subscriptionLiveChannels: List<LiveChannel>,
        val priceItem: PriceItem?,
        val subscriptionVoDRelatedContents:List<QuadezoGenericCatalogItem>,
        val uxReference: String?,
    ): SubscriptionResult()
}
