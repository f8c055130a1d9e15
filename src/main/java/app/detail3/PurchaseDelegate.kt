/*
 * Collects the detail view model's events and, on a purchase view state, opens a purchase dialog
 * built from the item, the purchase item, the price and an optional voucher. initPurchase starts
 * that collection on the view lifecycle and stores the fragment, which startPurchase later reads
 * for the activity, the lifecycle scope and the view model. Confirming the dialog reloads the
 * detail by the item's pid, while cancelling only logs.
 */
package app.detail3

import analytics2.fromBffItem
import app.detail2.PurchaseState
import app.detail2.UnifiedDetailFragment
import app.lifecycle2.ActionListener
import app.playback4.PurchaseItem
import app.security.launchAndCollect
import androidx.lifecycle.lifecycleScope
import com.melvero.mca.gvpclient.model.bff.BFFItem
import com.melvero.mca.gvpclient.model.interfaces.PriceItem
import com.melvero.mca.gvpclient.model.purchase.PurchaseDialogItem
import com.melvero.mca.gvpclient.model.type.toProductType
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import purchase.dialog.PurchaseDialogController
import purchase.text.PurchaseTextFormatter
import util.log.PayTvLog

class PurchaseDelegate : KoinComponent {

    /**
     * Read when a dialog opens rather than at init, so a null fragment passes null activity and
     * scope to the controller.
     */
    private var fragment: UnifiedDetailFragment? = null

    /**
     * Resolved lazily through Koin on first use; it formats the price subtitle.
     */
    private val purchaseService: PurchaseTextFormatter by inject()

    private fun handlePurchaseState(state: PurchaseState) {
        PayTvLog.log("$state")
        // Only OnPurchaseViewState is acted on; every other PurchaseState is ignored.
        when (state) {
            is PurchaseState.OnPurchaseViewState -> {
                startPurchase(
                    state.vodItem,
                    state.purchaseItem,
                    state.priceItem,
                    state.voucher
                )
            }
        }
    }

    private fun startPurchase(
        item: BFFItem,
        purchaseItem: PurchaseItem,
        priceItem: PriceItem,
        voucher: String?
    ) {
        PayTvLog.log("start purchase flow")
        PurchaseDialogController(fragment?.activity, fragment?.lifecycleScope).apply {
            setActionListener(object : ActionListener {
                override fun onConfirm() {
                    // Reloads the detail for the same pid with default options after a confirmed
                    // purchase.
                    fragment?.detailViewModel?.loadDetailWithDefaults(item.pid)
                }

                override fun onCancel() {
                    PayTvLog.log("Operation cancelled")
                }
            })
        }.show(
            PurchaseDialogItem(
                title = purchaseItem.title,
                subtitle = purchaseService.formatPriceItem(priceItem, priceItem.price),
                id = purchaseItem.id,
                priceItemId = priceItem.id,
                price = priceItem.price,
                paymentType = purchaseItem.paymentType,
                productType = purchaseItem.movieType.toProductType(),
                movieType = purchaseItem.movieType,
                analyticsGlobalContent = item.fromBffItem(
                    priceItem
                ),
                voucher = voucher
            )
        )
    }

    fun initPurchase(fragment: UnifiedDetailFragment) {
       fragment.apply {
           // Collection is tied to viewLifecycleOwner, so this must run after the fragment's view
           // has been created.
           viewLifecycleOwner.launchAndCollect(
               flow = detailViewModel.events,
               body = { handlePurchaseState(it) },
           )
       }
        this.fragment = fragment
    }
}
