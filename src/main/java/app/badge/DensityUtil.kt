/*
 * Converts dp to pixels as dp times densityDpi divided by 160, truncated toward zero; for example,
 * 20 dp at 420 dpi gives 52 px.
 */
package app.badge

import android.content.Context
import android.util.DisplayMetrics

fun dpToPx(context: Context, dp: Int): Int {
    return context.convertDp(dp)
}

private fun Context.convertDp(dp: Int): Int {
    val resources = this.resources
    val displayMetrics: DisplayMetrics = resources.displayMetrics
    return (dp * (displayMetrics.densityDpi / 160.0)).toInt()
}
