/*
 * Derives the start/end pair of grid positions to update from the view model's interval fields,
 * substituting defaults for stored values that are not positive.
 */
package epg.filter

/** Calculates the interval of grid positions to update. */
internal class IntervalPositionsCoroutine(
    private val showAll: Boolean,
    private val viewModel: EPGActivityViewModel,
) {
    fun getIntervalOfPositionsToUpdate(): Pair<Int, Int> {
        var intervalStart = 0

        // With showAll the start stays 0, and so does any stored start that is not positive.
        if (!showAll) {
            if (viewModel.intervalStart > 0) {
                intervalStart = viewModel.intervalStart
            }
        }

        val intervalEnd = if (viewModel.intervalEnd > 0) {
            viewModel.intervalEnd
        } else {
            viewModel.defaultInterval
        }

        return Pair(intervalStart, intervalEnd)
    }
}
