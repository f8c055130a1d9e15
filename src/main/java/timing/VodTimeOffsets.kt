/*
 * VOD offsets: start and end both re-read OffsetConfig.vodOffset() on each access.
 */
package timing

import app.offsets.OffsetConfig

object VodTimeOffsets : TimeOffsets {
    override val startOffset: Long
        get() = OffsetConfig.vodOffset()
    override val endOffset: Long
        get() = OffsetConfig.vodOffset()
}
