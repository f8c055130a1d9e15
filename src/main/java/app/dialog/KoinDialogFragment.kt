/*
 * Dialog fragment base that owns a lazily created Koin scope, which is closed when the view is
 * destroyed. On each start it disables autofill on the dialog and colours any positive and
 * negative alert buttons. show adds the fragment only when no fragment with the same tag already
 * exists.
 */
package app.dialog

import android.content.DialogInterface
import android.content.res.ColorStateList
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.channel3.disableAutofill
import com.melvero.mca.go.R
import org.koin.core.component.KoinScopeComponent
import org.koin.core.component.createScope
import util.log.PayTvLog

abstract class KoinDialogFragment : DialogFragment(), KoinScopeComponent {

    override fun getTheme (): Int = R.style.TransparentDialogTheme

    override val scope  by lazy { createScope( this ) }

    override fun onDestroyView () {
        super.onDestroyView ()
        scope.close()
    }


    /**
     * Called right before the fragment becomes visible.
     *
     */
    override fun onStart () {
        super.onStart ()

        if ( dialog?.window != null ) {
            setStyle(DialogFragment . STYLE_NO_FRAME ,  0 )
        }

        dialog.disableAutofill()

        applyButtonColors()
    }

    fun applyButtonColors() {
        if (dialog != null) {
            val okButton = (dialog as? AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE)

            val cancelButton = (dialog as? AlertDialog)?.getButton(DialogInterface.BUTTON_NEGATIVE)

            // Enabled buttons get the offset colour and disabled ones get the accent colour, and
            // the Context for both lookups is resolved from the Koin scope.
            val buttonColors = ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_enabled),
                    intArrayOf(-android.R.attr.state_enabled)
                ),
                intArrayOf(
                    ContextCompat.getColor(scope.get(), R.color.offset),
                    ContextCompat.getColor(scope.get(), R.color.accentColor)
                )
            )

            okButton?.setTextColor(buttonColors)

            cancelButton?.setTextColor(buttonColors)
        }
    }

    override fun show (manager :  FragmentManager ,  tag :  String ?) {
        try {
            // Skipping a tag that already exists avoids stacking duplicates. An
            // IllegalStateException from the transaction, such as one from committing after state
            // is saved, is logged and the dialog is not shown.
            if (manager.findFragmentByTag(tag) == null) {
                PayTvLog.i("show", "Show Modal $tag")
                manager.beginTransaction().add( this , tag).commit()
            }
        } catch (e: IllegalStateException) {
            PayTvLog.e("show", e.message)
        }
    }
}
