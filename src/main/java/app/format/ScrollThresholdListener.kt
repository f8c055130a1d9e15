/*
 * Gesture listener that runs the callback on each scroll step whose vertical distance is below the
 * given threshold.
 */
package app.format

import android.view.GestureDetector
import android.view.MotionEvent

internal class ScrollThresholdListener(private val distance: Float, private val listener: () -> Unit) :
	GestureDetector.SimpleOnGestureListener() {

	override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
		if (distanceY < distance) {
			listener.invoke()
		}
		// The default handling returns false, so the scroll is never consumed here.
		return super.onScroll(e1, e2, distanceX, distanceY)
	}

	companion object
}
