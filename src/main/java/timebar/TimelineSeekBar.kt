package timebar

import android.content.Context
import android.util.AttributeSet
import androidx.media3.common.C
import androidx.media3.ui.DefaultTimeBar

/**
 * The player's time bar (Media3's DefaultTimeBar) with a furthest seekable position and one mark on
 * the bar, drawn as the bar's marker.
 */
open class TimelineSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DefaultTimeBar(context, attrs, defStyleAttr) {

    /** The furthest position the content can be moved to (for a live programme: now). */
    var maxSeekPosition: Long = C.TIME_UNSET

    /** Position of the mark on the bar; -1 for none. */
    var tickMarkPosition: Long = -1
        set(value) {
            field = value
            if (value >= 0) {
                setAdGroupTimesMs(longArrayOf(value), booleanArrayOf(false), 1)
            } else {
                setAdGroupTimesMs(null, null, 0)
            }
        }
}
