/*
 * Empty-by-default hooks for an image load's result, placeholder and error drawables.
 */
package app.image

import android.graphics.drawable.Drawable

interface ImageCallbacks {
    fun onResourceReady(result: Drawable) {}
    fun onPlaceholderSet(placeholder: Drawable) {}
    fun onErrorSet(error: Drawable) {}
}
