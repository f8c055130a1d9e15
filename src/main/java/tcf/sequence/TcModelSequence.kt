package tcf.sequence

import com.usercentrics.tcf.core.TCModel
import com.usercentrics.tcf.core.model.Segment

/**
 * Starts from CORE alone and adds at most one more segment.
 */
class TcModelSequence(tcModel: TCModel) : SequenceHolder() {
    var sequence: SequenceVersionMapType = SequenceVersionMapType.List(listOf(Segment.CORE))

    init {
        // isServiceSpecific is checked first, so when it and supportOOB are both true only PUBLISHER_TC is added.
        if (tcModel.isServiceSpecific)
            sequence = (sequence as SequenceVersionMapType.List).value.toMutableList().apply {
                add(Segment.PUBLISHER_TC)
            }.toList().run { SequenceVersionMapType.List(this) }
        else if (tcModel.supportOOB)
            sequence = (sequence as SequenceVersionMapType.List).value.toMutableList().apply {
                add(Segment.VENDORS_DISCLOSED)
            }.toList().run { SequenceVersionMapType.List(this) }
    }
}
