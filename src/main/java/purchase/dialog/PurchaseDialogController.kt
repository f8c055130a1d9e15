/*
 * Opens PurchaseDialog through the activity's fragment manager and hands it the listener stored at
 * that moment; the subscription overload first builds the dialog item from the subscription and
 * the chosen price. Call setActionListener before show, since a later call does not reach a dialog
 * already opened.
 */
package purchase.dialog

import androidx.fragment.app.FragmentActivity
import app.lifecycle2.ActionListener
import app.purchase.dialog2.PurchaseDialog
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalContent
import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.interfaces.PriceItem
import com.melvero.mca.gvpclient.model.purchase.PurchaseDialogItem
import com.melvero.mca.gvpclient.model.type.MovieType
import com.melvero.mca.gvpclient.model.type.PaymentType
import com.melvero.mca.gvpclient.model.type.ProductType
import kotlinx.coroutines.CoroutineScope
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import purchase.text.PurchaseTextFormatter

/**
 * Opens the purchase dialog for an item over [activity] and reports its outcome to the action
 * listener. Without an activity nothing opens.
 */
class PurchaseDialogController(private val activity: FragmentActivity?, scope: CoroutineScope?) : KoinComponent {

    /**
     * Injected lazily from Koin, so it is resolved at the first subscription show.
     */
    private val textFormatter: PurchaseTextFormatter by inject()

    /**
     * Null until setActionListener runs; a show before then passes null to the dialog.
     */
    private var actionListener: ActionListener? = null

    fun setActionListener(listener: ActionListener) {
        actionListener = listener
    }

    fun show(item: PurchaseDialogItem) {
        // A null activity ends the call here, so no dialog opens and no outcome is reported.
        val fragmentManager = activity?.supportFragmentManager ?: return
        PurchaseDialog.newInstance(fragmentManager, item, actionListener)
    }

    /**
     * Opens the purchase dialog for a subscription (SubscriptionDetailFragment's subscribe button)
     * at the chosen price.
     */
    fun show(subscription: Subscription, priceItem: PriceItem) {
        // The subtitle is priceItem.price formatted for that price item; payment and movie types
        // stay UNKNOWN, the product type is SUBSCRIPTION and no voucher is applied.
        show(
            PurchaseDialogItem(
                title = subscription.title,
                subtitle = textFormatter.formatPriceItem(priceItem, priceItem.price),
                id = subscription.id,
                priceItemId = priceItem.id,
                price = priceItem.price,
                paymentType = PaymentType.UNKNOWN,
                productType = ProductType.SUBSCRIPTION,
                movieType = MovieType.UNKNOWN,
                analyticsGlobalContent = AnalyticsGlobalContent(
                    id = subscription.id.toInt(),
                    title = subscription.title,
                    price = priceItem.price
                ),
                voucher = null
            )
        )
    }
}
