/*
 * Base dialog fragment that sends the back key to an overridable hook, which dismisses the dialog
 * by default. It also keeps the view lifecycle's coroutine scope for subclasses.
 */
package app.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import com.melvero.mca.go.R

abstract class BackDismissDialogFragment : KoinDialogFragment() {
    /**
     * This is set in onViewCreated, and because it is lateinit, reading it before then throws.
     */
    lateinit var viewScope: LifecycleCoroutineScope

    open fun onBackKeyPressed() {
        dismiss()
    }

    override fun getTheme (): Int = R.style.DialogThemeStatusBar

    private fun onKeyDispatcher (
        dialog :  BackDismissDialogFragment ,
        dialogInterface :  DialogInterface ,
        keyCode :  Int ,
        event :  KeyEvent ?
    ) : Boolean {
        // Only a back key in its down action calls the hook and consumes the event. Every other
        // key or action returns false, so the dialog handles it as usual.
        return when {
            keyCode.isBackKey ()  && event!!.isKeyDown () -> {
                dialog.onBackKeyPressed()
                true
            }

            else -> false
        }
    }

    override fun onCreateDialog (savedInstanceState :  Bundle ?):  Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setOnKeyListener { dialogInterface ,  keyCode ,  event -> onKeyDispatcher( this@BackDismissDialogFragment ,  dialogInterface ,  keyCode ,  event ) }
        }
    }

    override fun onViewCreated(view :  View , savedInstanceState :  Bundle ?) {
        super.onViewCreated(view, savedInstanceState)
        viewScope = viewLifecycleOwner.lifecycleScope
    }
}
