/*
 * Turns raw touches on a view into swipe and long-press callbacks. onTouch hands every event to a
 * GestureDetector whose inner listener sorts each fling by its dominant axis and calls the
 * matching open method, which subclasses override.
 */
package app.util

import android.annotation.SuppressLint
import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

internal open class SwipeGestureListener(context: Context) : View.OnTouchListener {

    companion object {
        private const val SWIPE_THRESHOLD = 100f
    }
    private val gestureDetector = GestureDetector(context, SwipeDetector())

    open fun onSwipeRight() {
        throw NullPointerException()
    }

    open fun onSwipeLeft() {
        throw NullPointerException()
    }

    open fun onSwipeUp() {}

    open fun onSwipeDown() {}

    open fun onLongPressed() {
        throw NullPointerException()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, motionEvent: MotionEvent) = gestureDetector.onTouchEvent(motionEvent)

    private inner class SwipeDetector : GestureDetector.SimpleOnGestureListener() {

        // Claiming the down event keeps the detector tracking the gesture, so fling and long press
        // can fire.
        override fun onDown(e: MotionEvent) = true

        override fun onFling(e1: MotionEvent?, e2: MotionEvent,
                             velocityX: Float, velocityY: Float): Boolean {
            var result = false
            try {
                // A missing start event counts as position 0, so the difference becomes the end
                // event's own coordinate.
                val diffY: Float = e2.y - (e1?.y ?: 0.toFloat())
                val diffX: Float = e2.x - (e1?.x ?: 0.toFloat())

                // The larger displacement picks the axis, and ties go vertical; e.g. 150 px right
                // with 40 px down at 800 px/s is a right swipe, while a move of only 80 px across
                // reports nothing.
                if (abs(diffX) > abs(diffY)) {
                    if (abs(diffX) > SWIPE_THRESHOLD && abs(velocityX) > SWIPE_THRESHOLD) {
                        if (diffX > 0) {
                            onSwipeRight()
                        } else {
                            onSwipeLeft()
                        }
                        // Set only after the callback returns, so a callback that throws leaves
                        // the fling reported as unhandled.
                        result = true
                    }
                } else if (abs(diffY) > SWIPE_THRESHOLD && abs(velocityY) > SWIPE_THRESHOLD) {
                    if (diffY > 0) {
                        onSwipeDown()
                    } else {
                        onSwipeUp()
                    }
                    result = true
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

            return result
        }

        override fun onLongPress(e: MotionEvent) {
            onLongPressed()
        }
    }

}
