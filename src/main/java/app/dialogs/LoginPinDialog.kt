/*
 * Shows a pairing dialog with one phone-number field that is checked on every change, and enables
 * submit only for ten-character input that PairingValidator accepts as a challenge code.
 * createInstance picks the title and message from brareLin and stores the error flag in the
 * arguments bundle, which the base class reads in onCreateDialog and onStart. The base class calls
 * bindViews once for each created dialog. bindViews hides the shared error view, configures the
 * field and attaches the watcher. Submit passes the raw field text to the NewPinListener, and skip
 * calls onCancel.
 */
package app.dialogs

import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.pin3.NewPinListener
import app.resources.getString as localizedString
import com.melvero.mca.go.R
import com.melvero.mca.go.common.widgets.edittexts.InputType
import com.melvero.mca.go.common.widgets.edittexts.PayTVTextInputLayout
import org.koin.core.component.inject
import pairing.PairingValidator

class LoginPinDialog : MessageDialogFragment<NewPinListener>() {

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
        val errorView = dialog?.findViewById<View>(R.id.message_dialog_error_view)
        errorView?.visibility = View.GONE

        inputLayout = dialog?.findViewById(R.id.new_pin)
        inputLayout?.let {

            it.setType(InputType.PhoneNumber)
            it.setHint(R.string.pairing_msisdn_hint)
            it.addTextWatcher(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {

                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // Empty input clears any error and keeps submit disabled, so an empty field
                    // never shows the phone-number error.
                    if (s.toString().isEmpty()) {
                        it.clearError()
                        setButtonEnabled(DialogInterface.BUTTON_POSITIVE, false)
                    }
                    else if (service.isValidChallengeCode(s.toString()) && s.length == 10) {
                        // Reached only when the validator accepts the text and it is exactly 10
                        // characters long. Because of the &&, the length is checked only after the
                        // validator passes. For example, a 9-character string the validator
                        // accepts still falls to the error branch.
                        it.clearError()
                        setButtonEnabled(DialogInterface.BUTTON_POSITIVE, true)
                    } else {
                        it.showError(localizedString(R.string.pairing_phone_field_error_phone_number))
                        setButtonEnabled(DialogInterface.BUTTON_POSITIVE, false)
                    }
                }
            })
        }

        // Shows the MSISDN error as soon as the dialog opens; the watcher replaces or clears it on
        // the next edit.
        if (arguments?.getBoolean("isErrorField") == true) {
            inputLayout?.showError(localizedString(R.string.pairing_msisdn_error))
        }
    }

    companion object argsFactory2 {
        @JvmStatic
        fun createInstance(showErrorMessage: Boolean, brareLin: Boolean): LoginPinDialog {
            val fragment = LoginPinDialog()
            // brareLin only changes the title and message. The keyboard is shown, and submit
            // starts disabled until the input validates.
            val bundle = MessageDialogFragment.createBundle(
                R.layout.pairing_custom_message_dialog,
                if (brareLin) R.string.pairing_dialog_magic_login else R.string.pairing_dialog_title_register,
                if (brareLin) R.string.pairing_dialog_magic_login_message else R.string.pairing_dialog_message_register,
                R.string.pairing_dialog_submit_button,
                R.string.pairing_dialog_skip_button,
                true,
                false
            )
            bundle.putBoolean("isErrorField", showErrorMessage)
            bundle.putBoolean("isBrareLin", brareLin)
            fragment.arguments = bundle
            return fragment
        }
    }
}
