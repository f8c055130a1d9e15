/*
 * Lets a request accept a segment, which FilterApplier derives from a PxFilter.
 */
package app.search.contentwise

import app.catalog.types.PxFilter

interface SegmentAware {
    fun setSegment(segment: String?)

    object FilterApplier {
        // PX_FILTER_NONE leaves the current segment untouched
        fun <T> apply(
            target: T,
            pxFilter: PxFilter?
        ) where T : SegmentAware {
            // A null filter also leaves the segment unchanged. Otherwise the segment becomes the
            // filter's value converted to text.
            if (pxFilter != null && pxFilter != PxFilter.PX_FILTER_NONE) {
                target.setSegment(pxFilter.value.toString())
            }
        }
    }
}
