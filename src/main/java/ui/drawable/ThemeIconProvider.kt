/*
 * Loads theme icon drawables by resource id as Context extensions and tints a drawable from a
 * theme's color scheme. Loading and tinting are separate steps, so a caller loads an icon and then
 * calls applyThemeTint on it.
 */
package ui.drawable

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import theme.Theme
import icons.ThemeIcons

object ThemeIconProvider {
    /**
     * ContextCompat.getDrawable returns a nullable Drawable, so every getter below can return
     * null.
     */
    private fun Context.loadDrawable(resId: Int) = ContextCompat.getDrawable(this, resId)

    fun Context.getIconPrimary() = loadDrawable(ThemeIcons.PRIMARY)

    fun Context.getIconSecondary() = loadDrawable(ThemeIcons.SECONDARY)

    fun Context.getIconTertiary() = loadDrawable(ThemeIcons.TERTIARY)

    fun Context.getIconQuaternary() = loadDrawable(ThemeIcons.QUATERNARY)

    fun Context.getIconQuinary() = loadDrawable(ThemeIcons.QUINARY)

    fun Context.getIconSenary() = loadDrawable(ThemeIcons.SENARY)

    fun Context.getIconSeptenary() = loadDrawable(ThemeIcons.SEPTENARY)

    fun Context.getIconOctonary() = loadDrawable(ThemeIcons.OCTONARY)

    fun Drawable.applyThemeTint(theme: Theme) {
        // With no tint color, the drawable keeps whatever filter it already had; SRC_IN paints the
        // tint only where the drawable is opaque, so its shape is kept.
        theme.colorScheme().tintColor?.let { tint ->
            colorFilter = PorterDuffColorFilter(tint.toInt(), PorterDuff.Mode.SRC_IN)
        }
    }
}
