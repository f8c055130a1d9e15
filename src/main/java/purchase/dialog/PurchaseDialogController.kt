package purchase.dialog

import androidx.fragment.app.FragmentActivity
import app.lifecycle2.ActionListener
import app.purchase.dialog2.PurchaseDialog
import com.melvero.mca.gvpclient.model.purchase.PurchaseDialogItem
import kotlinx.coroutines.CoroutineScope

/**
 * Opens the purchase dialog for an item over [activity] and reports its outcome to the action
 * listener. Without an activity nothing opens.
 */
class PurchaseDialogController(private val activity: FragmentActivity?, scope: CoroutineScope?) {

    private var actionListener: ActionListener? = null

    fun setActionListener(listener: ActionListener) {
        actionListener = listener
    }

    fun show(item: PurchaseDialogItem) {
        val fragmentManager = activity?.supportFragmentManager ?: return
        PurchaseDialog.newInstance(fragmentManager, item, actionListener)
    }
}
