/*
 * Gives window width and height: window metrics from API 30, else the default display's real size,
 * or 0x0 if there is no display.
 */
package ui.display

import android.graphics.Point
import android.os.Build
import android.view.WindowManager

fun WindowManager.getWindowSize(): Pair<Int, Int> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
    this.currentWindowMetrics.bounds.let { Pair(it.width(), it.height()) }
else
    Point().let { defaultDisplay?.getRealSize(it); Pair(it.x, it.y) }
