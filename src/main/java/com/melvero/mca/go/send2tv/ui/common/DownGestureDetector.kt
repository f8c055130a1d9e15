/*
 * Scroll listener that calls its callback when a drag moves downward.
 */
package com.melvero.mca.go.send2tv.ui.common

import android.view.GestureDetector
import android.view.MotionEvent

class DownGestureDetector(private val distance: Float, private val listener: (() -> Unit)) : GestureDetector.SimpleOnGestureListener() {
    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        // distanceY is previous y minus current y, so moving from y 100 to 108 gives -8, below -5,
        // and the listener runs; it can run on every such event of one drag.
        if (distanceY < distance) {
            listener()
        }

        return super.onScroll(e1, e2, distanceX, distanceY)
    }

    companion object {
        // The minimum scrolled distance that triggers the listener
        const val MIN_DISTANCE = -5f
    }
}
