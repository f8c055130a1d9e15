package tcf.sequence

import So.f_2

sealed class SequenceVersionMapType {
    /**
     * kotlin.collections.List is written out in full because this nested class shadows List.
     */
    class List(val value: kotlin.collections.List<f_2>) : SequenceVersionMapType()
    class MapType(val map: Map<f_2, kotlin.collections.List<String>>) : SequenceVersionMapType()
}
