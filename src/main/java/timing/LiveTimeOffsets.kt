/*
 * Live offsets: start and end both re-read OffsetConfig.liveOffset() on each access.
 */
package timing

import app.offsets.OffsetConfig

object LiveTimeOffsets : TimeOffsets {
    override val startOffset: Long
        get() = OffsetConfig.liveOffset()
    override val endOffset: Long
        get() = OffsetConfig.liveOffset()
}
