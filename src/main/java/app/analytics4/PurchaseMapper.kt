/*
 * Turns a purchase event into analytics payloads for a rented movie. buildEvents returns nothing
 * when the event has no content, and otherwise buildItems emits four entries in a fixed order. The
 * first two entries carry parameter maps assembled by buildPurchaseParams and purchaseParams, and
 * both maps end with the same transaction id from transactionParams. The last two entries carry
 * only a name or only the in-app purchase record from buildRentalItem.
 */
package app.analytics4

import app.analytics.events.AnalyticsEventData
import app.analytics.events.AnalyticsEventMapper
import app.analytics5.contentPriceParams
import app.analytics5.toEventParams
import app.format.formatWithArgs
import app.security.putAllFrom
import app.security.putAllIf
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalContent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import com.melvero.mca.gvpclient.model.analytics.isPriceDefined

class PurchaseMapper : AnalyticsEventMapper {
    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        return event.content?.let { content ->
            buildItems(content, event.transactionId)
        }.orEmpty()
    }

    /**
     * The order is fixed: a generic action item, the ecommerce purchase, a name-only marker event,
     * and then an entry with no name that carries only the in-app purchase record.
     */
    private fun buildItems(content: AnalyticsGlobalContent, transactionId: String?) = listOf(
        AnalyticsEventData(
            name = "action_item",
            params = buildPurchaseParams(content, transactionId)
        ),
        AnalyticsEventData(
            name = "ecommerce_purchase",
            params = purchaseParams(content, transactionId)
        ),
        AnalyticsEventData(name = "alquilar_ecommerce_purchase"),
        AnalyticsEventData(purchaseInApp = buildRentalItem(content))
    )

    /**
     * The parameters start in a linkedMapOf, so they keep the order of the steps below: the event
     * name, the content fields, the category, the optional price, the quality and the transaction
     * id.
     */
    private fun buildPurchaseParams(content: AnalyticsGlobalContent, transactionId: String?): Map<String, Any> =
        linkedMapOf<String, Any>().putAllFrom {
            rentalEventParams()
        }.putAllFrom {
            content.toEventParams()
        }.putAllFrom {
            movieCategoryParams()
        }.putAllIf(content.isPriceDefined()) {
            content.contentPriceParams()
        }.putAllFrom {
            rentalQualityParams(content)
        }.putAllFrom {
            transactionParams(transactionId)
        }

    private fun rentalEventParams(): Map<String, Any> =
        mapOf("eventName" to "alquilar_purchase_ok")

    private fun movieCategoryParams(): Map<String, Any> =
        mapOf("item_category" to "pelicula")

    private fun rentalQualityParams(content: AnalyticsGlobalContent): Map<String, Any> =
        mapOf("calidadAlquiler" to content.priceQuality)

    private fun transactionParams(transactionId: String?): Map<String, Any> =
        mapOf("transaction_id" to "alq_%s".formatWithArgs(transactionId.orEmpty()))

    /**
     * The quantity is always 1 and the currency is fixed to "cop", while the product id comes from
     * the content's provider.
     */
    private fun buildRentalItem(content: AnalyticsGlobalContent) = AnalyticsPurchaseInAppData(
        quantity = 1,
        productId = "movie_%s".formatWithArgs(content.provider),
        productPrice = content.price,
        currency = "cop"
    )

    private fun purchaseParams(content: AnalyticsGlobalContent, transactionId: String?): Map<String, Any> =
        mutableMapOf<String, Any>(
            "item_category" to "pelicula",
            "item_id" to content.id,
            "item_name" to content.title,
            "currency" to "cop",
            "value" to content.price
        ).putAllFrom {
            transactionParams(transactionId)
        }
}
