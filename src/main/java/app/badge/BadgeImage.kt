/*
 * Static helpers decide whether a badge icon is shown and put the chosen icon drawables onto an
 * ImageView. updateVisibility asks shouldShow, which returns false here, so the view is set
 * INVISIBLE. applyIcons picks one of four drawable forms, depending on whether a selected icon
 * exists and whether tinting is wanted, and then shows the view. createIcon returns null.
 */
package app.badge

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import ui.style.TintedDrawable
import ui.style.layered

open class BadgeImage {
    companion object {

        /**
         * INVISIBLE rather than GONE keeps the icon's layout space while it is hidden; a null
         * imageView makes this call do nothing.
         */
        fun updateVisibility(imageHolder: BadgeImage?, imageView: ImageView?, tag: String? = null) {
            val visible = shouldShow(imageHolder, imageView, tag)
            imageView?.apply {
                visibility = if (visible) View.VISIBLE else View.INVISIBLE
            }
        }

        fun shouldShow(imageHolder: BadgeImage?, imageView: ImageView?, tag: String?): Boolean {
            return false
        }

        fun createIcon(
            imageHolder: BadgeImage?,
            ctx: Context,
            iconColor: ColorStateList,
            tint: Boolean,
            paddingDp: Int,
        ): Drawable? = null

        fun applyIcons(
            icon: Drawable?,
            selectedIcon: Drawable?,
            iconColor: ColorStateList,
            tinted: Boolean,
            imageView: ImageView,
        ) {
            // A missing base icon hides the view with GONE, so it takes no space, and any selected
            // icon is ignored.
            if (icon == null) {
                imageView.visibility = View.GONE
                return
            }

            // With a selected icon, both states go into one drawable, either tinted through
            // TintedDrawable or combined with layered.
            if (selectedIcon != null) {
                if (tinted) {
                    imageView.setImageDrawable(
                        TintedDrawable(icon, selectedIcon, iconColor)
                    )
                } else {
                    imageView.setImageDrawable(icon.layered(selectedIcon))
                }
            } else {
                if (tinted) {
                    imageView.setImageDrawable(
                        TintedDrawable(icon, iconColor)
                    )
                } else {
                    imageView.setImageDrawable(icon)
                }
            }
            // Visibility is set back to VISIBLE because an earlier call with a null icon may have
            // left this view GONE.
            imageView.visibility = View.VISIBLE
        }
    }
}
