package purchase

import analytics.browse.AnalyticsTracker
import app.analytics2.AnalyticsGlobal
import analytics2.AnalyticsEventBuilder
import app.error.GVPClientException
import com.melvero.mca.gvpclient.model.PurchaseResponse
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import com.melvero.mca.gvpclient.model.purchase.PurchaseDialogItem
import com.melvero.mca.gvpclient.model.type.toCatalogItemType
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Class with different methods to track analytics events of the purchase flow.
 */
object PurchaseAnalytics : KoinComponent {

    /**
     * Resolved lazily through Koin, so the tracker is looked up on the first event, not when this
     * object loads.
     */
    private val analyticsTracker = inject<AnalyticsGlobal>()

    private fun getTracker(): AnalyticsGlobal {
        return analyticsTracker.value
    }

    /**
     * Event revealed when user press PURCHASE CANCEL
     * @param purchaseDialogItem [PurchaseDialogItem] the item selected and clicked on PURCHASE CANCEL
     */
    fun onPurchaseCancel(purchaseDialogItem: PurchaseDialogItem) {
        // Cancel reports only the price-model event, with no price and no global analytics event.
        AnalyticsTracker.sendPriceModel(
            purchaseDialogItem.id,
            purchaseDialogItem.productType.toCatalogItemType(),
            null,
            AnalyticsEventType.BROWSE_PURCHASE_CANCEL
        )
    }

    /**
     * Event revealed when user press PURCHASE CONFIRM
     * @param purchaseDialogItem [PurchaseDialogItem] the item selected and clicked on PURCHASE CONFIRM
     */
    fun onPurchaseConfirm(purchaseDialogItem: PurchaseDialogItem) {
        AnalyticsTracker.sendPriceModel(
            purchaseDialogItem.id,
            purchaseDialogItem.productType.toCatalogItemType(),
            null,
            AnalyticsEventType.BROWSE_PURCHASE_CONFIRM
        )
        // Confirm reports twice: the price-model event first, then the global TVOD payment event
        // with the item's content.
        getTracker().track(AnalyticsEventBuilder()
            .setEventType(AnalyticsGlobalEventType.PURCHASE_TVOD_PAYMENT)
            .setContentObject(purchaseDialogItem.analyticsGlobalContent)
            .build())
    }

    /**
     * Event that informs that the purchase has fail
     * @param purchaseDialogItem [PurchaseDialogItem] the item of the purchase.
     * @param exception the error of the failed purchase
     */
    fun onPurchaseFailed(purchaseDialogItem: PurchaseDialogItem, exception: GVPClientException?) {
        // The exception may be null; it is passed to setContentError unchanged.
        getTracker().track(
            AnalyticsEventBuilder()
                .setEventType(AnalyticsGlobalEventType.PURCHASE_TVOD_RESULT_KO)
                .setContentError(purchaseDialogItem.analyticsGlobalContent, exception)
                .build()
        )
    }

    /**
     * Reports the TVOD OK result; a missing transactionID is sent as an empty string.
     */
    fun onPurchaseSucceeded(purchaseDialogItem: PurchaseDialogItem, purchaseResponse: PurchaseResponse) {
        getTracker().track(
            AnalyticsEventBuilder()
                .setEventType(AnalyticsGlobalEventType.PURCHASE_TVOD_RESULT_OK)
                .setContentObject(purchaseDialogItem.analyticsGlobalContent)
                .setTransactionId(purchaseResponse.transactionID ?: "")
                .build()
        )
    }
}
