package viewutils

import android.app.Activity
import android.os.Build
import android.view.View
import app.channel3.applyImmersiveFlags
import app.channel3.getAllChildViews
import app.util.setForceLandscape

/**
 * Picture-in-picture params exist from API 26.
 */
fun supportsPipParams(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

/**
 * Holds the activity in the orientation its device allows when nothing forces landscape.
 */
fun Activity.applyOrientation() = setForceLandscape(false)

fun Activity.hideSystemBars() {
    window.applyImmersiveFlags()
}

/**
 * Clears the focus held by this view or any of its children.
 */
fun View.resetFocus() {
    findFocus()?.clearFocus()
}

/**
 * Enables or disables this view and every view below it.
 */
fun View.setDisabled(disabled: Boolean) {
    isEnabled = !disabled
    getAllChildViews().forEach { it.isEnabled = !disabled }
}
