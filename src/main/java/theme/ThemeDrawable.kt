/*
 * Resolves the theme's small progress-bar style, reads its indeterminate drawable and tints it
 * with the app's primary color in SRC_IN mode, so only the drawable's painted pixels take the
 * color.
 */
package theme

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.core.content.res.getDrawableOrThrow
import com.melvero.mca.go.R

fun Context.getTintedProgressDrawable(): Drawable {
    val value = TypedValue()
    theme.resolveAttribute(android.R.attr.progressBarStyleSmall, value, false)

    val attributes = obtainStyledAttributes(
        value.data,
        intArrayOf(
            android.R.attr.indeterminateDrawable
        )
    )

    // Throws if the style defines no indeterminate drawable, and attributes are then left
    // unrecycled.
    val drawable = attributes.getDrawableOrThrow(0)
    drawable.setColorFilter(
        PorterDuffColorFilter(
            getColor(R.color.app_primary_50),
            PorterDuff.Mode.SRC_IN
        )
    )
    attributes.recycle()
    return drawable
}
