/*
 * Shows and dismisses a single fullscreen MessageDialog through the attached activity's fragment
 * manager. Before attach, both calls do nothing because activity is still null.
 */
package app.activity

import androidx.appcompat.app.AppCompatActivity
import app.channel3.findFragment
import app.dialog.MessageDialog
import app.navigation.NavigationDestination

class LoadingDialogDelegateImpl : LoadingDialogHost {

    private var activity: AppCompatActivity? = null

    fun attach(activity: AppCompatActivity) {
        this.activity = activity
    }

    override fun dismissLoadingDialog() {
        activity?.let { baseActivity ->
            val fragmentManager = baseActivity.supportFragmentManager ?: return
            val fragment = fragmentManager.findFragment(NavigationDestination.LOADING_DIALOG)
            // A fragment that is not a MessageDialog is left alone. dismissAllowingStateLoss
            // avoids failing after the activity state has been saved.
            if (fragment is MessageDialog) {
                fragment.dismissAllowingStateLoss()
            }
        }
    }

    override fun showFullscreenLoadingDialog(
        message: String?,
        isCancelable: Boolean,
        canceledOnTouchOutside: Boolean,
        onDismissAction: (() -> Unit)?
    ) {
        activity?.let { baseActivity ->
            val fragmentManager = baseActivity.supportFragmentManager ?: return
            // A dialog is created only when none is found, so repeated calls keep a single loading
            // dialog.
            if (fragmentManager.findFragment(NavigationDestination.LOADING_DIALOG) == null) {
                val dialog = MessageDialog.newInstance(message, isCancelable, canceledOnTouchOutside)
                // onDismissAction is hooked up as the dialog's cancel listener.
                onDismissAction?.let {
                    dialog.setCancelListener {
                        it.invoke()
                    }
                }
                dialog.show(
                    fragmentManager.beginTransaction(),
                    "LOADING_DIALOG"
                )
                // Running the transaction now adds the dialog at once, so a lookup right after
                // this call can already see it.
                fragmentManager.executePendingTransactions()
            }
        }
    }
}
