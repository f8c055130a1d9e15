/*
 * Builds a two-state button background from a BadgeStyle, with a pressed drawable and a default
 * drawable both taken from the style's drawable resource. The pressed drawable is a mutated copy
 * of the default, so changing its holder or radius leaves the default's shared state alone.
 */
package app.ui.style

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.StateSet
import app.badge.BadgeBackground
import app.badge.BadgeStyle
import androidx.appcompat.content.res.AppCompatResources

class ButtonDrawableFactory(
    private val style: BadgeStyle
) {

    fun createBackground(ctx: Context): StateListDrawable {
        val stateDrawable = StateListDrawable()
        // The cast throws if the resource is another drawable type; a null result leaves both
        // backgrounds null.
        val defaultBg = AppCompatResources.getDrawable(ctx, style.style) as GradientDrawable?
        val pressedBg = defaultBg?.constantState?.newDrawable()?.mutate() as GradientDrawable?
        BadgeBackground.Companion.clearBackground(
            style.getIconHolder(),
            ctx,
            defaultBg
        )
        // The pressed state falls back to the default holder when no separate one is set
        BadgeBackground.Companion.clearBackground(
            style.getBackgroundHolder() ?: style.getIconHolder(),
            ctx,
            pressedBg
        )
        // Both states get the same radius, resolved against ctx; without iconSize the resource's
        // own radius stays.
        style.iconSize?.let { radius ->
            defaultBg?.cornerRadius = radius.resolve(ctx).toFloat()
            pressedBg?.cornerRadius = radius.resolve(ctx).toFloat()
        }
        // StateListDrawable picks the first matching entry, so pressed must come before WILD_CARD,
        // which matches every state.
        stateDrawable.addState(intArrayOf(android.R.attr.state_pressed), pressedBg)
        stateDrawable.addState(StateSet.WILD_CARD, defaultBg)
        return stateDrawable
    }
}
