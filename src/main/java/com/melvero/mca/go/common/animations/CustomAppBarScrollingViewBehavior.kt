/*
 * Wraps the app bar scrolling behavior so that any exception from the inherited layout or measure
 * pass is caught instead of propagating out of the coordinator's layout pass.
 */
package com.melvero.mca.go.common.animations

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.appbar.AppBarLayout

/**
 * Ignores exceptions thrown while laying out or measuring the child view.
 */
internal class CustomAppBarScrollingViewBehavior(context: Context?, attrs: AttributeSet?) : AppBarLayout.ScrollingViewBehavior(context, attrs) {

    override fun onLayoutChild(parent: CoordinatorLayout, child: View, layoutDirection: Int): Boolean {
        return try {
            super.onLayoutChild(parent, child, layoutDirection)
        } catch (exception: Exception) {
            // True tells the coordinator the child is already laid out, so it skips placing it
            // after a failed pass.
            true
        }
    }

    override fun onMeasureChild(parent: CoordinatorLayout, child: View, parentWidthMeasureSpec: Int, widthUsed: Int, parentHeightMeasureSpec: Int, heightUsed: Int): Boolean {
        return try {
            super.onMeasureChild(parent, child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed)
        } catch (exception: Exception) {
            // False lets the coordinator measure the child itself.
            false
        }
    }
}
