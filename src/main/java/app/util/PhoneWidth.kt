package app.util

import android.content.Context

/** Width of the screen held upright: the shorter side of the display, in pixels. */
val Context.phoneWidth: Int
    get() = resources.displayMetrics.let { minOf(it.widthPixels, it.heightPixels) }
