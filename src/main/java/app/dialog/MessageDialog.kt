/*
 * Shows a message in a dialog fragment with a transparent window, taking its text and cancel
 * behaviour from the arguments that newInstance stores. onCreateView inflates the binding,
 * onViewCreated then applies those arguments, and onCancel hands cancellation to a registered
 * listener when one is set.
 */
package app.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.listener.CancelListener
import app.ui.binding.LoadingBinding2
import util.log.PayTvLog

class MessageDialog : BindingDialogFragment<LoadingBinding2>() {

    companion object {
        /**
         * A null message is stored as null, so onViewCreated skips the label and it keeps the
         * layout's own text.
         */
        fun newInstance(message: String?, isCancelable: Boolean, canceledOnTouchOutside: Boolean): MessageDialog {
            val fragment = MessageDialog()
            fragment.arguments = Bundle().apply {
                putString("message", message)
                putBoolean("isCancelable", isCancelable)
                putBoolean("canceledOnTouchOutside", canceledOnTouchOutside)
            }
            return fragment
        }
    }

    private var cancelListener: CancelListener? = null

    fun setCancelListener(listener: CancelListener) {
        cancelListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return onCreateViewBinding(LoadingBinding2.inflate(inflater, container, false))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        arguments?.let {
            it.getString("message")?.let { message -> binding.label.text = message }
            // Applied after the view exists, so the dialog already built for this fragment takes
            // the outside-touch setting.
            isCancelable = it.getBoolean("isCancelable")
            dialog?.setCanceledOnTouchOutside(it.getBoolean("canceledOnTouchOutside"))
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        PayTvLog.debug("<MessageDialog> onCancel()")
        // With no listener, super.onCancel runs; with a listener, super runs only if the
        // listener's onCancel yields null.
        cancelListener?.onCancel() ?: super.onCancel(dialog)
    }
}
