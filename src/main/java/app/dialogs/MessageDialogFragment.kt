/*
 * Builds AlertDialog-based fragments from an arguments bundle whose int keys use -1 to mean
 * absent, so subclasses only supply their views and actions. createBundle fills the bundle, and
 * onCreateDialog turns it into the title, message, custom layout and buttons. onStart calls
 * bindViews once for each created dialog, then sets the initial state of the positive button.
 * Subclasses read their inputs in bindViews and report results to a listener of type T, which must
 * be set before the dialog is created or no buttons appear.
 */
package app.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import app.dialog.KoinDialogFragment
import app.pin3.BaseListener
import app.resources.getString as localizedString
import com.melvero.mca.go.R
import org.koin.core.component.KoinComponent

abstract class MessageDialogFragment<T : BaseListener> : KoinDialogFragment(), KoinComponent {

    private var listener: T? = null

    /**
     * Reset in onCreateDialog and set in onStart, so bindViews runs once for each newly built
     * dialog and not on every restart.
     */
    private var viewsBound = false

    // Buttons are only added once a listener has been set
    private fun addButtons(builder: AlertDialog.Builder) {
        val listener = listener
        if (listener != null) {
            if (getIntArgument("positiveButton") != -1) {
                val text = localizedString(getIntArgument("positiveButton")).uppercase()
                builder.setPositiveButton(text) { _, _ -> onPositiveAction() }
            }

            if (getIntArgument("negativeButton") != -1) {
                val text = localizedString(getIntArgument("negativeButton")).uppercase()
                builder.setNegativeButton(text) { _, _ -> onNegativeAction() }
            }
        }
    }

    fun getIntArgument(argName: String): Int {
        // Returns -1 both when no arguments are set and when the key is missing, matching the -1
        // defaults that createBundle stores.
        return arguments?.getInt(argName, -1) ?: -1
    }

    abstract fun bindViews()
    abstract fun onPositiveAction()
    abstract fun onNegativeAction()

    fun setButtonEnabled(whichButton: Int, isEnabled: Boolean) {
        val dialog = dialog
        // Does nothing before the dialog exists; the cast holds because onCreateDialog returns an
        // AlertDialog.
        if (dialog != null) {
            (dialog as AlertDialog).getButton(whichButton).isEnabled = isEnabled
        }
    }

    /**
     * Must be called before onCreateDialog. A listener set later is still used by click handlers,
     * but it adds no buttons.
     */
    fun setListener(listener: T) {
        this.listener = listener
    }

    protected fun getListener(): T? {
        return listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity ?: throw IllegalStateException("Activity cannot be null")
        val builder = AlertDialog.Builder(activity, R.style.alert_dialog)
        if (getIntArgument("view") != -1) {
            builder.setView(getIntArgument("view"))
        }
        if (getIntArgument("title") != -1) {
            builder.setTitle(localizedString(getIntArgument("title")))
        }
        if (getIntArgument("message") != -1) {
            builder.setMessage(localizedString(getIntArgument("message")))
        }
        addButtons(builder)
        viewsBound = false
        return builder.create()
    }

    override fun onStart() {
        super.onStart()

        val firstStart = !viewsBound
        viewsBound = true
        if (firstStart) bindViews()

        applyButtonColors()

        if (arguments?.getBoolean("showKeyboard", false) == true) {
            dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }

        // Runs after bindViews, so the argument's initial state (true when absent) overrides
        // anything set during binding. Later starts keep whatever state the text watchers have
        // set.
        if (firstStart) setButtonEnabled(DialogInterface.BUTTON_POSITIVE, arguments?.getBoolean("enablePositiveButton", true) ?: true)
    }

    companion object argsFactory {
        fun createBundle(view: Int, title: Int, message: Int = -1, positiveButton: Int = -1,
                         negativeButton: Int = -1, showKeyboard: Boolean, enablePositiveButton: Boolean): Bundle {
            val bundle = Bundle()
            bundle.putInt("view", view)
            bundle.putInt("title", title)
            bundle.putInt("message", message)
            bundle.putInt("positiveButton", positiveButton)
            bundle.putInt("negativeButton", negativeButton)
            bundle.putBoolean("showKeyboard", showKeyboard)
            bundle.putBoolean("enablePositiveButton", enablePositiveButton)
            return bundle
        }
    }
}
