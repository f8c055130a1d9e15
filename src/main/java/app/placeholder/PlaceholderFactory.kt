/*
 * Builds the drawable shown where an image is missing: the placeholder-colour background alone, or
 * that background with the default cover on top for a programme that just aired.
 */
package app.placeholder

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.Gravity
import androidx.core.content.ContextCompat
import com.melvero.mca.go.R

/** The drawables shown in place of missing images. */
object PlaceholderFactory {

    fun create(type: PlaceholderType, context: Context): Drawable {
        val background = ColorDrawable(ContextCompat.getColor(context, R.color.logo_placeholder))
        return when (type) {
            PlaceholderType.NO_CHANNEL_IMAGE -> background
            PlaceholderType.JUST_AIR_LANDSCAPE -> {
                // A cover that cannot be loaded falls back to the plain background.
                val cover = ContextCompat.getDrawable(context, R.drawable.ic_default_cover) ?: return background
                // Index 1 is the cover, centred over the background.
                LayerDrawable(arrayOf(background, cover)).apply { setLayerGravity(1, Gravity.CENTER) }
            }
        }
    }
}
