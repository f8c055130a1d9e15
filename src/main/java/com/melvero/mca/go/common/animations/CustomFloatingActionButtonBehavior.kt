/*
 * Swaps a floating action button's icon in response to nested scroll events. Every scroll and
 * stop-scroll callback runs one guarded check before handing off to the inherited behavior. When
 * the check passes, a transition is created on the button and shown with the view whose id is
 * bottomtabs_tabs. The transition's start callback replaces the button's drawable. A flag shared
 * between the check and the transition callbacks stops a second transition from starting while one
 * is running. Exceptions from the inherited layout and measure passes are caught.
 */
package com.melvero.mca.go.common.animations

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.floatingactionbutton.FloatingActionButton

import app.reveal.Transitions

import androidx.core.content.res.ResourcesCompat
import com.melvero.mca.go.R

/**
 * Swaps the floating action button icon with a transition while nested content scrolls.
 */
class CustomFloatingActionButtonBehavior(context: Context?, attrs: AttributeSet?) : FloatingActionButton.Behavior(context, attrs) {

    /**
     * True from a transition's start until its end; while it is true, no new transition is
     * started.
     */
    private var iconSwapped = false

    private fun updateIconVisibility(dyConsumed: Int, child: FloatingActionButton, coordinatorLayout: CoordinatorLayout) {
        val listItem = coordinatorLayout.findViewById<View>(targetViewId)
        // All four must hold: the target view is found in this coordinator, no transition is
        // running, the button is not visible, and the consumed vertical scroll is above 2. For
        // example, 3 passes, while 2, 0 or any negative value does not.
        if (listItem != null
            && !iconSwapped
            && child.visibility != View.VISIBLE
            && dyConsumed > 2
        ) {
            // Animates Icon change
            Transitions
                .create(child)
                .setListener(object: Transitions.TransitionCallback{
                    override fun onStart() {
                        // The flag is set only once the transition reports its start, so the guard
                        // blocks from that point on.
                        iconSwapped = true
                        // Change FAB Icon:
                        val drawable: Drawable? = ResourcesCompat.getDrawable(
                            listItem.context.resources,
                            iconDrawableRes,
                            listItem.context.theme
                        )
                        // If the drawable lookup returns null, the button is left with no image.
                        child.setImageDrawable(drawable)
                    }

                    override fun onEnd() {
                        // Clearing the flag lets the next qualifying scroll start another
                        // transition.
                        iconSwapped = false
                    }
                })
                .show(listItem)
        }
    }

    /**
     * Ignores exceptions thrown while laying out the child.
     */
    override fun onLayoutChild(parent: CoordinatorLayout, child: FloatingActionButton, layoutDirection: Int): Boolean {
        // On failure this returns true, so the coordinator treats the button as placed.
        return try {
            super.onLayoutChild(parent, child, layoutDirection)
        } catch (exception: Exception) {
            true
        }
    }

    /**
     * Ignores exceptions thrown while measuring the child.
     */
    override fun onMeasureChild(parent:CoordinatorLayout, child: FloatingActionButton, parentWidthMeasureSpec: Int,widthUsed: Int,parentHeightMeasureSpec:Int,heightUsed:Int):Boolean {
        // On failure this returns false, so the coordinator measures the button itself.
        return try {
            super.onMeasureChild(parent, child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed)
        } catch (exception: Exception) {
            false
        }
    }

    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: FloatingActionButton,
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int
    ) {
        updateIconVisibility(dyConsumed, child, coordinatorLayout)
        super.onNestedScroll(
            coordinatorLayout, child, target, dxConsumed, dyConsumed,
            dxUnconsumed, dyUnconsumed
        )
    }

    /**
     * This overload carries the scroll type (touch or non-touch, for example a fling) and runs the
     * same check.
     */
    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: FloatingActionButton,
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int
    ) {
        updateIconVisibility(dyConsumed, child, coordinatorLayout)
        super.onNestedScroll(
            coordinatorLayout, child, target, dxConsumed, dyConsumed,
            dxUnconsumed, dyUnconsumed, type,
        )
    }

    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, child: FloatingActionButton, target: View) {
        // Passing 3, just above the threshold of 2, makes the distance test always pass when
        // scrolling stops; only the other three conditions decide.
        updateIconVisibility(3, child, coordinatorLayout)
        super.onStopNestedScroll(coordinatorLayout, child, target)
    }

    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, child: FloatingActionButton, target: View, type: Int) {
        updateIconVisibility(3, child, coordinatorLayout)
        super.onStopNestedScroll(coordinatorLayout, child, target, type)
    }

    companion object {
        /**
         * The drawable applied when the transition starts, and the id of the view the transition
         * is shown with.
         */
        @DrawableRes private val iconDrawableRes = R.drawable.vector_drawable_ic_xfade
        @IdRes private val targetViewId = R.id.bottomtabs_tabs
    }
}
