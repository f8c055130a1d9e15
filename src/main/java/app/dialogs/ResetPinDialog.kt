/*
 * Prompts for an existing PIN, enables accept once the field holds at least four characters, and
 * turns the shared error view into a reset-PIN entry. Accept and cancel go to the NewPinListener
 * from the base class. The reset link uses a separate ResetPinListener, set through
 * setResetListener and read only at click time. When GvpConfigFacade.usesCallCenterPinRecovery()
 * is true, the view just shows help text; otherwise it becomes an underlined, clickable link.
 */
package app.dialogs

import android.graphics.Paint
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.pin3.NewPinListener
import app.pin3.ResetPinListener
import app.resources.TextParamKey
import app.resources.getString as localizedString
import app.resources.getStringWithParams
import com.melvero.mca.go.R
import com.melvero.mca.go.common.widgets.edittexts.PayTVTextInputLayout
import app.config2.GvpConfigFacade

class ResetPinDialog : MessageDialogFragment<NewPinListener>() {

    private var resetListener: ResetPinListener? = null
    private var pinLayout: PayTVTextInputLayout? = null

    private fun styleResetPin(resetPinTextView: TextView) = with(resetPinTextView) {
        text = getStringWithParams(R.string.linking_device_reset_account_link, TextParamKey.BRAND_HELP_MULTICHANNEL_INFORMATION)
        setTextColor(ContextCompat.getColor(context, R.color.pay_tv_font_color))
    }

    private fun bindResetPin(resetPinTextView: TextView) {
        // Without a resetPinText id, the view keeps its existing text.
        if (getIntArgument("resetPinText") != -1) {
            resetPinTextView.text = localizedString(getIntArgument("resetPinText"))
        }

        // Without a reset listener, a click does nothing and the dialog stays open. With one, the
        // dialog is dismissed before onResetPin runs.
        resetPinTextView.setOnClickListener {
            val resetListener = resetListener
            if (resetListener != null) {
                dialog?.dismiss()
                resetListener.onResetPin()
            }
        }
        resetPinTextView.setPaintFlags(resetPinTextView.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
    }

    override fun onPositiveAction() {
        pinLayout?.let {
            val pin = it.text
            getListener()?.submitNewPin(pin)
        }
    }

    override fun onNegativeAction() {
        getListener()?.onCancel()
    }

    override fun bindViews() {
        pinLayout = dialog?.findViewById(R.id.new_pin)
        pinLayout?.let { tiets ->
            if (getIntArgument("hint") != -1) {
                tiets.setHint(getIntArgument("hint"))
            }

            tiets.addTextWatcher(object : TextWatcher {
                override fun afterTextChanged(s: Editable) { }
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // Only a minimum length is checked: 3 characters keep accept disabled, and 4
                    // or more enable it.
                    setButtonEnabled(AlertDialog.BUTTON_POSITIVE, s.length >= 4)
                }
            })

            // Set when a previous PIN was rejected, so the dialog opens already showing the
            // incorrect-PIN error.
            if (arguments?.getBoolean("previousIncorrectPin", false) == true) {
                tiets.showError(localizedString(R.string.pairing_pin_incorrect))
            }

            // Nested inside the pinLayout block, so the reset text is set up only when the PIN
            // field was found.
            dialog?.findViewById<TextView>(R.id.message_dialog_error_view)?.let { resetPinTextView ->
                if (GvpConfigFacade.usesCallCenterPinRecovery()) {
                    // This branch sets text and color but no click listener, so the view cannot be
                    // tapped.
                    styleResetPin(resetPinTextView)
                } else {
                    bindResetPin(resetPinTextView)
                }
            }
        }
    }

    companion object argsFactory5 {
        @JvmStatic
        fun createInstance(title: Int, message: Int, hint: Int, resetPinText: Int, previousIncorrectPin: Boolean): ResetPinDialog {
            val fragment = ResetPinDialog()
            val bundle = MessageDialogFragment.createBundle(R.layout.pairing_custom_message_dialog, title, message, R.string.pairing_dialog_accept_button, R.string.pairing_dialog_cancel_button, true, false)
            bundle.putInt("hint", hint)
            bundle.putInt("resetPinText", resetPinText)
            bundle.putBoolean("previousIncorrectPin", previousIncorrectPin)
            fragment.arguments = bundle
            return fragment
        }
    }

    fun setResetListener(listener: ResetPinListener) {
        resetListener = listener
    }
}
