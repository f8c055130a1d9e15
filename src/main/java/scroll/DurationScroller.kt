package scroll

import android.content.Context
import android.view.animation.Interpolator
import android.widget.Scroller

/**
 * A [Scroller] whose scroll durations are multiplied by a factor (1 by default), so a pager can
 * page more slowly than its default animation.
 */
class DurationScroller(context: Context, interpolator: Interpolator?) : Scroller(context, interpolator) {

    private var factor = 1.0

    fun setDurationFactor(durationFactor: Double) {
        factor = durationFactor
    }

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        super.startScroll(startX, startY, dx, dy, (duration * factor).toInt())
    }
}
