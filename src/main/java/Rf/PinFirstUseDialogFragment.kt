/*
 * Shows a one-time notice about PIN-protected general access as a themed AlertDialog. Both buttons
 * tell the view model to clear the first-use flag, and only the positive button also resets home
 * navigation.
 */
package Rf

import app.dialog.KoinDialogFragment
import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import app.pin2.PinFirstUseDialogFragmentViewModel as PinFirstUseViewModel
import app.resources.getString2
import com.melvero.mca.go.R
import org.koin.androidx.viewmodel.ext.android.viewModel
import navigation.HomeEpgNavigator

class PinFirstUseDialogFragment : KoinDialogFragment() {

    private val viewModel: PinFirstUseViewModel by viewModel()

    /**
     * This needs an attached activity as the dialog parent and throws IllegalStateException
     * otherwise.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Get the activity to use as the dialog parent
        val activity = activity ?: throw IllegalStateException("Activity cannot be null")

        // Create and configure the dialog
        val builder = AlertDialog.Builder(activity, R.style.Theme_ModernDialogs).apply {
            setTitle(R.string.id_pin_dialog_general_access_title.getString2())
            setMessage(R.string.id_pin_dialog_general_access_description.getString2())
            // Button labels are the localized strings converted to upper case.
            setPositiveButton(
                R.string.id_OK.getString2().uppercase(),
            ) { _, _ ->
                viewModel.changePinFirstUseToFalse()
                // Runs after the flag is cleared, so navigation resets only on confirmation.
                clearFirstUse()
            }
            // Cancelling clears the flag too, so the notice is not treated as first use again.
            setNegativeButton(
                R.string.id_btnCancel.getString2().uppercase(),
            ) { _, _ -> viewModel.changePinFirstUseToFalse() }
        }

        return builder.create()
    }

    private fun clearFirstUse() {
        HomeEpgNavigator.resetNavigation()
    }

    companion object {
        fun newInstance(): PinFirstUseDialogFragment = PinFirstUseDialogFragment()

        /**
         * Unlike PinDialogFragment.show, this does not check for an existing instance and returns
         * the dialog it just showed.
         */
        fun show(fragmentManager: FragmentManager): PinFirstUseDialogFragment =
            newInstance().also {
                it.show(fragmentManager, "PIN_FIRST_USE_DIALOG")
            }
    }
}
