/*
 * Carries a badge's look and applies it to a TextView in style(): the background, optional text
 * size, text colour, padding, minimum width and optional elevation. Sizes are BadgeDimension
 * values resolved against the view's context at styling time, with defaults of 3dp horizontal
 * padding, 2dp vertical padding and a 20dp minimum width.
 */
package app.badge

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.melvero.mca.go.R
import app.ui.style.ButtonDrawableFactory

open class BadgeStyle {
    val textHolder: BadgeBackground? get() = null
    var style: Int = R.style.Widget_Badge

    open fun style(badgeTextView: TextView, colorStateList: ColorStateList? = null) {
        val context = badgeTextView.context

        // Without a custom drawable, a new background is built from this style by
        // ButtonDrawableFactory on every call.
        background?.let {
            ViewCompat.setBackground(badgeTextView, it)
        } ?: run {
            ViewCompat.setBackground(badgeTextView, ButtonDrawableFactory(this).createBackground(context))
        }

        textSize?.let {
            badgeTextView.textSize = it
        }

        // the text colour holder is looked up but not applied
        textHolder

        // The style's own colour wins; the passed colorStateList is used only when textColor is
        // null, and if both are null the view keeps its current colour.
        textColor?.let {
            badgeTextView.setTextColor(it)
        } ?: colorStateList?.let {
            badgeTextView.setTextColor(it)
        }

        // Horizontal padding goes left and right and vertical padding goes top and bottom; for
        // example, 3dp at 480 dpi resolves to 9 px.
        val hPadding = horizontalPadding.resolve(context)
        val vPadding = verticalPadding.resolve(context)
        badgeTextView.setPadding(hPadding, vPadding, hPadding, vPadding)

        badgeTextView.minWidth = minWidth.resolve(context)

        elevation?.let {
            ViewCompat.setElevation(badgeTextView, it.resolve(context).toFloat())
        }
    }

    /**
     * Background holder (whole badge).
     */
    fun getBackgroundHolder(): BadgeBackground? = null

    /**
     * Icon holder.
     */
    fun getIconHolder(): BadgeBackground? = null
    var iconSize: BadgeDimension? = null

    /**
     * Custom background drawable.
     */
    var background: Drawable? = null

    /**
     * Text appearance.
     */
    var textColor: ColorStateList? = null

    var textSize: Float? = null

    /**
     * Padding strategy.
     * Uses BadgeDimension for dp conversion.
     */
    var horizontalPadding: BadgeDimension = BadgeDimension.ofDp(3)
    var verticalPadding: BadgeDimension = BadgeDimension.ofDp(2)

    /**
     * Layout constraints.
     */
    var minWidth: BadgeDimension = BadgeDimension.ofDp(20)

    /**
     * Elevation of the badge view.
     */
    var elevation: BadgeDimension? = null
}
