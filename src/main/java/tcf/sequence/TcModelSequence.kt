package tcf.sequence

import So.f_2

/**
 * Starts from CORE alone and adds at most one more segment.
 */
class TcModelSequence(tcModel: No.f_2) : SequenceHolder() {
    var sequence: SequenceVersionMapType = SequenceVersionMapType.List(listOf(f_2.CORE))

    init {
        // c() is checked first, so when c() and j() are both true only PUBLISHER_TC is added.
        if (tcModel.c())
            sequence = (sequence as SequenceVersionMapType.List).value.toMutableList().apply {
                add(f_2.PUBLISHER_TC)
            }.toList().run { SequenceVersionMapType.List(this) }
        else if (tcModel.j())
            sequence = (sequence as SequenceVersionMapType.List).value.toMutableList().apply {
                add(f_2.VENDORS_DISCLOSED)
            }.toList().run { SequenceVersionMapType.List(this) }
    }
}
