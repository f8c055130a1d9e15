package app.events

import app.catalog2.PlayMode
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import com.melvero.mca.gvpclient.model.type.ProductType

/**
 * Opens a product's detail by its id and product type, e.g. from a notification (with its id) or a
 * voucher link.
 */
class ProductEvent(
    val id: Long,
    val itemType: ProductType?,
    val trackId: String?,
    val uxReference: String?,
    val notificationId: Int,
    eventType: AnalyticsEventType,
    val autoPlay: PlayMode,
    val voucher: String?,
    val socialShare: Boolean,
) : BaseEvent(eventType) {
    override fun toString() = "ProductEvent(id=$id, itemType=$itemType, trackId=$trackId, uxReference=$uxReference, " +
        "notificationId=$notificationId, eventType=$eventType, autoPlay=$autoPlay, voucher=$voucher)"
}
