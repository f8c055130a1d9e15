/*
 * Shows a dialog with one free-text field whose submit button is enabled only while
 * PairingValidator accepts the text as a device name. createInstance passes its parameters
 * straight into the base bundle for layout, title, message, buttons and keyboard, with no extra
 * keys. Submit passes the raw text to the NewPinListener, and the other button calls onCancel.
 */
package app.dialogs

import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.pin3.NewPinListener
import com.melvero.mca.go.R
import com.melvero.mca.go.common.widgets.edittexts.InputType
import com.melvero.mca.go.common.widgets.edittexts.PayTVTextInputLayout
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import org.koin.core.component.inject
import pairing.PairingValidator

class PasswordDialog : MessageDialogFragment<NewPinListener>() {

    private var inputLayout: PayTVTextInputLayout? = null
    private val service: PairingValidator by inject()

    override fun onPositiveAction() {
        val pin = inputLayout?.text
        getListener()?.submitNewPin(pin)
    }

    override fun onNegativeAction() {
        getListener()?.onCancel()
    }

    override fun bindViews() {
        // The shared error view is hidden and never shown again, so invalid input gives no
        // message, only a disabled submit button.
        dialog?.findViewById<DecoratorTextView>(R.id.message_dialog_error_view)?.visibility = View.GONE
        inputLayout = dialog?.findViewById(R.id.new_pin)
        inputLayout?.let {

            it.setType(InputType.LongText)
            it.setHint(R.string.pairing_msisdn_input_device)
            it.addTextWatcher(object : TextWatcher {
                override fun afterTextChanged(s: Editable) { }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // Re-evaluated on every change, so the button follows the latest text; its
                    // starting state comes from enablePositiveButton in the base onStart.
                    if (service.isValidDeviceName(s.toString())) {
                        setButtonEnabled(DialogInterface.BUTTON_POSITIVE, true)
                    } else {
                        setButtonEnabled(DialogInterface.BUTTON_POSITIVE, false)
                    }
                }
            })
        }

    }

    companion object argsFactory4 {
        @JvmStatic
        fun createInstance(view: Int, title: Int, message: Int, positiveButton: Int, negativeButton: Int, showKeyboard: Boolean, enablePositiveButton: Boolean): PasswordDialog {
            val fragment = PasswordDialog()
            fragment.arguments = MessageDialogFragment.createBundle(view, title, message, positiveButton, negativeButton, showKeyboard, enablePositiveButton)
            return fragment
        }
    }
}
