package timing

import app.offsets.OffsetConfig
import np.e_2

@e_2
object VodTimeOffsets : TimeOffsets {
    /**
     * Start and end share one value, which is read on every access.
     */
    override val startOffset: Long
        get() = OffsetConfig.vodOffset()
    override val endOffset: Long
        get() = OffsetConfig.vodOffset()
}
