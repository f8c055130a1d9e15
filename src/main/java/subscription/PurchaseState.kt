/*
 * Closed set of purchase outcomes, each carrying an optional price. Only PurchaseEnding adds a
 * status and end date, and only PurchasedWithRight carries the user right.
 */
package subscription

import com.melvero.mca.gvpclient.model.app.UserRight
import com.melvero.mca.gvpclient.model.interfaces.PriceItem
import com.melvero.mca.gvpclient.model.type.PurchaseStatusType

sealed class PurchaseState {

    class PurchaseEnding(
        val purchaseStatusType: PurchaseStatusType,
        val enddate: Long,
        val priceItem: PriceItem?
    ):PurchaseState()
    class PurchaseUnavailable(val priceItem: PriceItem?):PurchaseState()
    class PurchaseExternal(val priceItem: PriceItem?) : PurchaseState()
    class PurchasedWithRight(val userRight: UserRight, val priceItem: PriceItem?): PurchaseState()

}
