package device

import android.app.Activity
import android.view.WindowManager

/**
 * Sets or clears the window's full-screen flag, which hides the status bar.
 */
fun setFullScreenFlags(activity: Activity, fullScreen: Boolean) {
    if (fullScreen) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    } else {
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
}
