/*
 * Shows and hides the soft keyboard through the InputMethodManager system service.
 */
package app.channel3

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

fun Activity.hideKeyboard() {
    val context = this
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    // If no view has focus, a new View is created so there is still a view to take a window token
    // from.
    var view = this.currentFocus
    if (view == null) {
        view = View(this)
    }
    imm?.hideSoftInputFromWindow(view.windowToken, 0)
}

fun Context.hideKeyboard(view: View) {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    imm?.hideSoftInputFromWindow(view.windowToken, 0)
}

fun Context.showKeyboard(view: View) {
    // This uses a plain cast, unlike the hide helpers' as?, so a null or different service throws
    // here instead of doing nothing.
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Focus is requested first so the view is the focused one when showSoftInput runs.
    view.requestFocus()
    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}
