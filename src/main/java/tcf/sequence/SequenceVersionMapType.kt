/*
 * Holds a sequence in one of two shapes: a plain segment list, or segments mapped to field-name
 * lists.
 */
package tcf.sequence

import com.usercentrics.tcf.core.model.Segment

sealed class SequenceVersionMapType {
    class List(val value: kotlin.collections.List<Segment>) : SequenceVersionMapType()
    class MapType(val map: Map<Segment, kotlin.collections.List<String>>) : SequenceVersionMapType()
}
