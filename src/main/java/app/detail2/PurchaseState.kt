package app.detail2

import com.melvero.mca.gvpclient.model.bff.BFFItem
import com.melvero.mca.gvpclient.model.interfaces.PriceItem

/**
 * Represents the different states of the purchase flow in the detail screen.
 */
sealed class PurchaseState {

    /**
     * Purchase view state containing the information needed to display the purchase interface:
     * the content item, the purchase item, the selected price and an optional voucher.
     */
    data class OnPurchaseViewState(
        val vodItem: BFFItem,

        val purchaseItem: app.playback4.PurchaseItem,
        val priceItem: PriceItem,
        var voucher : String?,
    ) : PurchaseState()



}
