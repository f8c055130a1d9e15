package callbacks

import android.view.MotionEvent
import android.view.View

/**
 * Consumes every touch on the view it is set on, so nothing below it receives them.
 */
class ConsumeTouchListener : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean = true
}
