/*
 * Runs a purchase dialog whose view model is built from a serialized item in the fragment
 * arguments and whose purchase state drives everything the dialog shows. Each state sent from the
 * view model goes to one handler. That handler records analytics, notifies the optional reload
 * listener, and then either switches a field into a progress mode, restores the idle layout, or
 * dismisses the dialog. Cancelling the dialog is blocked only while the PIN field shows progress,
 * and resetting the buttons lifts the block. The companion factory must be used so that the
 * arguments, listener and item are set before the dialog is shown.
 */
package app.purchase.dialog2

import android.graphics.drawable.Animatable
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.alert.AlertHelper
import app.channel3.findFragment
import app.channel3.hideKeyboard
import app.dialog.BindingDialogFragment
import app.error.GVPClientException
import app.format.formatDayMonthYear
import app.format.formatTime
import app.format.formatWithArgs
import app.lifecycle2.ActionListener
import app.navigation.NavigationDestination
import pinreset.setupResetPinText
import app.purchase.PurchaseState
import app.purchase3.PurchaseDialogViewModel
import app.resources.getString as localizedString
import theme.getTintedProgressDrawable
import app.ui.binding.TextFieldBinding
import com.google.android.material.textfield.TextInputLayout
import com.melvero.mca.go.R
import com.melvero.mca.gvpclient.model.PurchaseResponse
import com.melvero.mca.gvpclient.model.purchase.PurchaseDialogItem
import java.io.Serializable
import java.util.Locale
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import purchase.PurchaseAnalytics

class PurchaseDialog : BindingDialogFragment<TextFieldBinding>() {
    /**
     * The same "SERIALIZABLE_ITEM" key that newInstance writes is read here, so the view model
     * receives whatever item the caller passed.
     */
    private val viewModel by viewModel<PurchaseDialogViewModel> {
        parametersOf(arguments?.getSerializable("SERIALIZABLE_ITEM"))
    }

    /**
     * Set only by newInstance. When it is null, the cancel and confirm callbacks in
     * handlePurchaseState are skipped.
     */
    private var reloadListener: ActionListener? = null

    /**
     * Holds the item that newInstance read back from the arguments. When it is null, every
     * analytics call is skipped.
     */
    private var purchaseItem: PurchaseDialogItem? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val inflatedBinding = TextFieldBinding.inflate(inflater, container, false)
        // Must run before the observer and presenter lines, because both use the binding it sets
        // up.
        val view = onCreateViewBinding(inflatedBinding)
        // Tied to viewLifecycleOwner, so states stop arriving once the view is destroyed.
        viewModel.purchaseState.observe(viewLifecycleOwner) {
            onPurchaseStateEmitted(it)
        }
        binding.setPresenter(viewModel)
        binding.lifecycleOwner = this
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupResetPinText(activity, dialog, binding.errorText)

        // The emailLayout field holds the PIN and passwordLayout holds the voucher, as the hint
        // strings in the focus handlers show.
        binding.emailLayout.editText?.onFocusChangeListener =
            View.OnFocusChangeListener { focusView, hasFocus ->
                onPinFocusChanged(focusView, hasFocus)
            }

        binding.passwordLayout.editText?.onFocusChangeListener =
            View.OnFocusChangeListener { focusView, hasFocus ->
                onVoucherFocusChanged(focusView, hasFocus)
            }
    }

    private fun onPurchaseStateEmitted(purchaseState: PurchaseState?) = handlePurchaseState(purchaseState)

    private fun handlePurchaseState(purchaseState: PurchaseState?) {
        // A null state and any state not listed here fall to else, which restores both fields and
        // cancelability.
        when (purchaseState) {
            // Idle counts as a cancel: the listener's onCancel runs and the dialog closes.
            PurchaseState.Idle -> {
                purchaseItem?.let { PurchaseAnalytics.onPurchaseCancel(it) }
                reloadListener?.onCancel()
                dismiss()
            }
            is PurchaseState.Success -> {
                reloadListener?.onConfirm()
                purchaseItem?.let {
                    PurchaseAnalytics.onPurchaseSucceeded(it, purchaseState.purchaseResponse)
                }
                showExpirationMessage(purchaseState.purchaseResponse)
                dismiss()
            }
            is PurchaseState.Failure -> {
                purchaseItem?.let {
                    PurchaseAnalytics.onPurchaseFailed(
                        it,
                        purchaseState.exception
                    )
                }
                resetDialogButtons()
            }
            is PurchaseState.Error -> {
                purchaseItem?.let {
                    PurchaseAnalytics.onPurchaseFailed(
                        it,
                        purchaseState.exception
                    )
                }
                showErrorDialog(purchaseState.exception)
                resetDialogButtons()
            }
            // Loading2 records the confirm event and locks the dialog until a later state calls
            // resetDialogButtons.
            PurchaseState.Loading2 -> {
                purchaseItem?.let { PurchaseAnalytics.onPurchaseConfirm(it) }
                enablePinEntryMode()
            }
            PurchaseState.Done -> enableVoucherEntryMode()
            else -> resetDialogButtons()
        }
    }

    private fun enablePinEntryMode() {
        activity?.hideKeyboard(binding.emailLayout)
        binding.emailLayout.apply {
            endIconMode = TextInputLayout.END_ICON_CUSTOM
            endIconDrawable = context?.getTintedProgressDrawable()
            (endIconDrawable as? Animatable)?.let {
                it.start()
            }
        }

        // Blocks both touching outside and the back button, so the purchase cannot be dismissed
        // halfway through.
        dialog?.setCanceledOnTouchOutside(false)
        isCancelable = false
    }

    private fun resetDialogButtons() {
        // Clears the icons on both fields because either the PIN mode or the voucher mode may have
        // set one.
        binding.emailLayout.apply {
            endIconMode = TextInputLayout.END_ICON_NONE
        }
        binding.passwordLayout.apply {
            endIconMode = TextInputLayout.END_ICON_NONE
        }

        dialog?.setCanceledOnTouchOutside(true)
        isCancelable = true
    }

    /**
     * The progress icon goes on the voucher field, and cancellation is left as it was.
     */
    private fun enableVoucherEntryMode() {
        activity?.hideKeyboard(binding.passwordLayout)
        binding.passwordLayout.apply {
            endIconMode = TextInputLayout.END_ICON_CUSTOM
            endIconDrawable = context?.getTintedProgressDrawable()
            (endIconDrawable as? Animatable)?.let {
                it.start()
            }
        }
    }

    private fun onPinFocusChanged(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            // Locale.ROOT keeps uppercasing independent of the device locale.
            binding.emailLayout.hint = localizedString(R.string.pin_purchase).uppercase(Locale.ROOT)
        } else {
            binding.emailLayout.hint = localizedString(R.string.pin_purchase)
        }
    }

    private fun onVoucherFocusChanged(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            binding.passwordLayout.hint = localizedString(R.string.purchase_dialog_voucher).uppercase(Locale.ROOT)
        } else {
            binding.passwordLayout.hint = localizedString(R.string.purchase_dialog_voucher)
            // Leaving the voucher field is what starts voucher validation. A Done state may follow
            // and show progress on this field.
            viewModel.validateVoucher()
        }
    }

    private fun showErrorDialog(error: GVPClientException?) =
        AlertHelper.showTwoButtonDialog(
            context = activity,
            title = localizedString(R.string.error_message_title),
            message = error?.localizedMessage ?: "",
            yesLabel = R.string.messageDialog_button_retry,
            onYesClick = ::onRetryConfirmed,
            noLabel = R.string.messageDialog_button_close,
            onNoClick = ::onErrorDialogDismissed,
            dismissWhenTriggered = false
        )

    /**
     * Close dismisses the purchase dialog itself, not only the alert.
     */
    private fun onErrorDialogDismissed(dialogInterface: DialogInterface, id: Int) = dismiss()

    private fun onRetryConfirmed(dialogInterface: DialogInterface, id: Int) {
        // Retry hands control back to the view model, then closes only the alert and leaves the
        // purchase dialog open.
        viewModel.onCloseClicked()
        dialogInterface.dismiss()
    }

    private fun showExpirationMessage(purchaseResponse: PurchaseResponse?) {
        // A missing response, product or date falls back to 0 and is still formatted.
        val expirationDate = purchaseResponse?.product?.canWatch?.expirationDate ?: 0L
        val formattedText = localizedString(R.string.purchase_success_message).formatWithArgs(
            expirationDate.formatDayMonthYear(),
            (1000L * expirationDate).formatTime()
        )
        AlertHelper.showSimpleDialog(
            activity = activity,
            title = localizedString(R.string.label_information),
            message = formattedText,
        )
    }

    companion object {
        fun newInstance(
            fragmentManager: FragmentManager,
            serializableItem: Serializable,
            reloadListener: ActionListener?
        ): PurchaseDialog {
            // A new instance is always returned, but it is configured and shown only when no
            // purchase dialog fragment is found.
            val dialog = PurchaseDialog()
            val fDialog = fragmentManager.findFragment(NavigationDestination.PURCHASE_DIALOG)
            if (fDialog == null) {
                val bundle = Bundle()
                bundle.putSerializable("SERIALIZABLE_ITEM", serializableItem)
                dialog.arguments = bundle
                dialog.reloadListener = reloadListener
                // The cast requires serializableItem to be a PurchaseDialogItem. Any other type
                // throws ClassCastException here.
                dialog.purchaseItem = dialog.arguments?.getSerializable("SERIALIZABLE_ITEM") as PurchaseDialogItem
                dialog.show(fragmentManager, "PURCHASE_DIALOG")
            }
            // When an existing dialog was found, the caller gets an instance that has no arguments
            // and is never shown.
            return dialog
        }
    }
}
