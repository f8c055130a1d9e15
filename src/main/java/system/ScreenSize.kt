package system

import android.app.Activity
import android.content.res.Resources
import ui.display.getWindowSize

/**
 * The size of the device's screen, in pixels: width first.
 */
fun screenSize(): Pair<Int, Int> {
    val metrics = Resources.getSystem().displayMetrics
    return Pair(metrics.widthPixels, metrics.heightPixels)
}

/**
 * The size of the activity's window, in pixels: width first.
 */
fun displaySize(activity: Activity): Pair<Int, Int> = activity.windowManager.getWindowSize()
