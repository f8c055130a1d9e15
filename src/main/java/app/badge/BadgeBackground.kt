/*
 * Provides a static reset that gives a gradient drawable a fully transparent fill, and does
 * nothing when the drawable is null.
 */
package app.badge

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable

open class BadgeBackground {
    companion object {
        fun clearBackground(
            colorHolder: BadgeBackground?,
            ctx: Context,
            gradientDrawable: GradientDrawable?
        ) {
            gradientDrawable?.setColor(Color.TRANSPARENT)
        }
    }
}
