package app.playback8

import android.content.Context
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

object ViewPositionHelper : KoinComponent {

    /**
     * Calculates half the width of [view] plus an 8dp gap plus half the width of [textView].
     *
     * @param view The animation view used as reference point
     * @param textView The text view placed next to it
     * @return Horizontal distance in pixels
     */
    fun calculateTooltipOffset(view: LottieAnimationView, textView: TextView): Float {
        // The 8dp gap is converted to pixels using the Context from Koin. Each width / 2 is
        // integer division. At density 2.0, with a 101px view and a 60px text: 16 + 50 + 30 = 96.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            8f,
            get<Context>().resources.displayMetrics
        ) +
            view.width / 2 +
            textView.width / 2
    }

    /**
     * Checks if the touch event occurred on the right half of the view.
     *
     * @param event MotionEvent to check
     * @param view View to check bounds against
     * @return true if touch is in right half, false otherwise
     */
    fun isTouchInRightHalf(event: MotionEvent, view: View): Boolean {
        // width / 2 is integer division, so on a 101px view x = 50 already counts as the right
        // half.
        return event.x >= view.width / 2
    }
}
