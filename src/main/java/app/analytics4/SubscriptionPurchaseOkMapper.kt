/*
 * Turns a successful subscription purchase into four events: an action_item, an
 * ecommerce_purchase, a suscripcion_ecommerce_purchase event that has only a name, and one
 * carrying AnalyticsPurchaseInAppData instead of a name. The transaction id is read from the
 * event, not the subscription, and passed down to both parameter builders, which format it the
 * same way. Events without a subscription produce nothing.
 */
package app.analytics4

import app.analytics.events.AnalyticsEventData
import app.analytics.events.AnalyticsEventMapper
import app.analytics5.subscriptionParams
import app.analytics5.subscriptionPriceMap
import app.analytics5.subscriptionPriceParams
import app.format.formatWithArgs
import app.security.putAllFrom
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalSubscription

// ========== Main Mapper ==========

class SubscriptionPurchaseOkMapper : AnalyticsEventMapper {
    /**
     * transactionId may be null, and it is forwarded unchanged and only defaulted inside
     * transactionIdParams.
     */
    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> =
        event.subscription?.let { buildItems(it, event.transactionId) } ?: emptyList()

    private fun buildItems(
        s: AnalyticsGlobalSubscription,
        transactionId: String?,
    ): List<AnalyticsEventData> = listOf(
        AnalyticsEventData(name = "action_item", params = purchaseParams(s, transactionId)),
        AnalyticsEventData(name = "ecommerce_purchase", params = ecommercePurchaseParams(s, transactionId)),
        AnalyticsEventData(name = "suscripcion_ecommerce_purchase"),
        AnalyticsEventData(purchaseInApp = purchaseData(s)),
    )

    private fun purchaseParams(
        s: AnalyticsGlobalSubscription,
        transactionId: String?,
    ): Map<String, Any?> = buildMap {
        putAllFrom { eventNameParams() }
        putAllFrom { s.subscriptionParams() }
        putAllFrom { s.subscriptionPriceMap() }
        putAllFrom { transactionIdParams(transactionId) }
    }

    private fun ecommercePurchaseParams(
        s: AnalyticsGlobalSubscription,
        transactionId: String?,
    ): Map<String, Any?> = buildMap {
        putAllFrom { transactionIdParams(transactionId) }
        putAllFrom { s.subscriptionParams() }
        putAllFrom { s.subscriptionPriceParams() }
    }

    private fun eventNameParams(): Map<String, Any?> = mapOf(
        "eventName" to "suscripcion_purchase_ok",
    )

    /**
     * Quantity is fixed at one and the product id is the constant suscription, so every
     * subscription shares one product id, while the price is the subscription's Float price.
     */
    private fun purchaseData(s: AnalyticsGlobalSubscription) = AnalyticsPurchaseInAppData(
        quantity = 1,
        productId = "suscription",
        productPrice = s.price,
        currency = "cop",
    )

    /**
     * A null id becomes an empty string through orEmpty before it fills the sus_%s pattern.
     */
    private fun transactionIdParams(txId: String?): Map<String, Any?> = mapOf(
        "transaction_id" to formatWithArgs("sus_%s", txId.orEmpty()),
    )
}
