/*
 * Asks for a new PIN twice and enables accept only when the first entry has at least four
 * characters and the second entry matches it. The watchers on both fields call validate, so
 * editing either field re-checks both. validate starts by disabling the button, so only the fully
 * valid branch turns it back on. createInstance fixes the layout and buttons, shows the keyboard,
 * starts with accept disabled, and stores optional hint resource ids under extra keys. Accept
 * passes the first field's text to the NewPinListener.
 */
package app.dialogs

import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.app.AlertDialog
import app.pin3.NewPinListener
import app.resources.getString as localizedString
import com.melvero.mca.go.R
import com.melvero.mca.go.common.widgets.edittexts.PayTVTextInputLayout

class PinConfirmDialog : MessageDialogFragment<NewPinListener>() {

    private var newPinLayout: PayTVTextInputLayout? = null
    private var confirmPinLayout: PayTVTextInputLayout? = null

    private fun validate() {
        setButtonEnabled(AlertDialog.BUTTON_POSITIVE, false)
        if (newPinLayout?.text.toString().isEmpty()) {
            newPinLayout?.clearError()
            confirmPinLayout?.clearError()
        } else if (newPinLayout?.text.toString().length < 4) {
            newPinLayout?.showError(localizedString(R.string.password_error_4characters))
            confirmPinLayout?.clearError()
        } else {
            newPinLayout?.clearError()
            // An empty confirm field shows no error but leaves the button disabled.
            if (confirmPinLayout?.text.toString().isEmpty()) {
                confirmPinLayout?.clearError()
            } else if (newPinLayout?.text.equals(confirmPinLayout?.text ?: "")) {
                // For example, "1234" in both fields enables accept, while "1234" and "1243" fall
                // to the mismatch error below.
                setButtonEnabled(AlertDialog.BUTTON_POSITIVE, true)
                confirmPinLayout?.clearError()
            } else {
                confirmPinLayout?.showError(localizedString(R.string.password_error_equals))
            }
        }
    }

    override fun onPositiveAction() {
        newPinLayout?.let {
            // Only the first field is submitted; the button is enabled only after the confirm
            // field has matched it.
            val pin = it.text
            getListener()?.submitNewPin(pin)
        }

    }

    override fun onNegativeAction() {
        getListener()?.onCancel()
    }

    override fun bindViews() {
        newPinLayout = dialog?.findViewById(R.id.new_pin_input)
        newPinLayout?.let {

            // -1 means no hint was passed, so setHint is skipped.
            if (getIntArgument("hint_new_pin_field") != -1) {
                it.setHint(getIntArgument("hint_new_pin_field"))
            }
            it.addTextWatcher(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {

                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    validate()
                }
            })
        }

        confirmPinLayout = dialog?.findViewById(R.id.confirm_pin)
        confirmPinLayout?.let {

            if (getIntArgument("hint_confirm_pin_field") != -1) {
                it.setHint(getIntArgument("hint_confirm_pin_field"))
            }
            it.addTextWatcher(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {

                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    validate()
                }
            })
        }
    }

    companion object argsFactory3 {
        @JvmStatic
        fun createInstance(
            title: Int,
            message: Int,
            hint: Int,
            confirmHint: Int
        ): PinConfirmDialog {
            val fragment = PinConfirmDialog()
            val bundle = MessageDialogFragment.createBundle(
                R.layout.pairing_pin_confirm_dialog,
                title,
                message,
                R.string.pairing_dialog_accept_button,
                R.string.pairing_dialog_cancel_button,
                true,
                false
            )
            bundle.putInt("hint_new_pin_field", hint)
            bundle.putInt("hint_confirm_pin_field", confirmHint)
            fragment.arguments = bundle
            return fragment
        }
    }
}
