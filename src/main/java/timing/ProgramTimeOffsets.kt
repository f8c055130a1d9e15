/*
 * Program offsets: start and end come from separate OffsetConfig getters, re-read on each access.
 */
package timing

import app.offsets.OffsetConfig

object ProgramTimeOffsets : TimeOffsets {
    override val startOffset: Long
        get() = OffsetConfig.programStartOffset()
    override val endOffset: Long
        get() = OffsetConfig.programEndOffset()
}
