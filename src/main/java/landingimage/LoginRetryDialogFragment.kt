package landingimage

import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.dialog.BindingDialogFragment
import app.ui.binding.ButtonRowBinding2

/**
 * A full-screen Dialog offering a retry button; the Back key cancels it.
 */
class LoginRetryDialogFragment : BindingDialogFragment<ButtonRowBinding2>() {

    // The hosting activity, when it listens for the dialog's events.
    private var listener: LoginRetryDialogListener? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Assign the listener implementing events interface
        if (activity != null && activity is LoginRetryDialogListener) {
            listener = activity as LoginRetryDialogListener
        }
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // The key listener receives every key, so the Back handling below applies to the whole
        // dialog.
        dialog.setOnKeyListener { _, keyCode, _ -> onDialogKey(dialog, keyCode) }

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = ButtonRowBinding2.inflate(inflater, container, false)
        return onCreateViewBinding(binding)
    }

    override fun onResume() {
        // The window is sized before super.onResume so that the dialog fills the screen.
        dialog?.window?.let {window ->
            val attributes = dialog?.window?.attributes
            attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes?.height = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = attributes
        }

        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding.actionButton) {
            setTextAsPrimary()
            setOnClickListener { onRetryClicked(it) }
        }
    }


    // region DialogFragment Implementation

    private fun onRetryClicked(v: View) {
        when {
            // A selected button ignores clicks, so only one retry is sent until deselectButton is
            // called.
            v.isSelected -> { return }
            else -> {
                selectButton()

                listener?.onRetry()
            }
        }
    }

    // endregion DialogFragment

    // region Convenience Methods

    private fun isCancelKey(keyCode: Int): Boolean {
        return keyCode == KeyEvent.KEYCODE_BACK
    }

    /**
     * Back tells the listener before the dialog is dismissed.
     */
    private fun onDialogKey(dialog: Dialog, keyCode: Int): Boolean {
        when  {
            isCancelKey(keyCode) -> {
                listener?.onCancel()
                dialog.dismiss()
            }
        }

        // Only Back is consumed; other keys keep their default handling.
        return isCancelKey(keyCode)
    }

    // endregion Convenience Methods

    fun selectButton() { binding.actionButton.isSelected = true }

    /**
     * This re-enables the retry button after a retry has been sent.
     */
    fun deselectButton() { binding.actionButton.isSelected = false }

    // region LoginRetryDialogListener

    /**
     * Receives the events of [LoginRetryDialogFragment]; implemented by the hosting activity.
     */
    interface LoginRetryDialogListener {
        /**
         * Triggered when the retry button is pressed.
         */
        fun onRetry()

        /**
         * Triggered when the back button is pressed.
         */
        fun onCancel()
    }

    // endregion LoginRetryDialogListener

    companion object Factory {
        fun newInstance() : LoginRetryDialogFragment {
            return LoginRetryDialogFragment()
        }
    }
}
