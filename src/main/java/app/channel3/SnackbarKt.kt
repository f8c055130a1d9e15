/*
 * Shows a message bar, flagged by isError, inside the host activity's layout_snack_error_bar view,
 * given either a string resource or plain text. Both paths null-check the fragment, its activity
 * and the view, then build the bar through ErrorSnackbar's factory with a fixed duration of 5000
 * and call trackDismiss on the result.
 */
package app.channel3

import android.view.View
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import app.snackbar2.ErrorSnackbar
import com.melvero.mca.go.R

/**
 * Does nothing when the fragment is null, has no activity, or the activity has no view with that
 * id.
 */
fun Fragment?.showSnackbar(@StringRes message: Int, isError: Boolean) {
    this?.activity?.findViewById<View>(R.id.layout_snack_error_bar)?.showSnackbarOnView(message, isError)
}

fun Fragment?.showSnackbarText(message: String, isError: Boolean) {
    this?.activity?.findViewById<View>(R.id.layout_snack_error_bar)?.showSnackbarTextOnView(message, isError)
}

/**
 * ErrorSnackbar.show binds to the private Int overload below; a null bar from the factory skips
 * trackDismiss.
 */
private fun View?.showSnackbarOnView(@StringRes message: Int, isError: Boolean) {
    this?.let {
        ErrorSnackbar.show(it, message, 5000, isError)?.trackDismiss()
    }
}

private fun View?.showSnackbarTextOnView(message: String, isError: Boolean) {
    this?.let {
        ErrorSnackbar.show(it, message, 5000, isError)?.trackDismiss()
    }
}

/** The bar for a message resource or a text, queued by trackDismiss. */
private fun ErrorSnackbar.Factory.show(view: View, @StringRes message: Int, duration: Int, isError: Boolean) =
    makeFromResId(view, message, duration, isError)

/**
 * Text counterpart reached from showSnackbarTextOnView; overload choice depends only on whether
 * message is typed Int or String.
 */
private fun ErrorSnackbar.Factory.show(view: View, message: String, duration: Int, isError: Boolean) =
    make(view, message, duration, isError)
