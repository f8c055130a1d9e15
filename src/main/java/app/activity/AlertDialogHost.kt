/*
 * Defines how an alert is shown from resource ids and dismissed. By default it uses a generic
 * title, shows no negative button and cannot be cancelled.
 */
package app.activity

import android.content.DialogInterface
import com.melvero.mca.go.R

interface AlertDialogHost {
    fun showAlert(
        titleResource: Int = R.string.TitleAlertDialog,
        message: Int,
        positiveResourceForButton: Int,
        showNegativeButton: Boolean = false,
        listener: DialogInterface.OnClickListener? = null,
        cancelable: Boolean = false,
        cancelListener: DialogInterface.OnCancelListener? = null
    )

    fun dismiss()
}
